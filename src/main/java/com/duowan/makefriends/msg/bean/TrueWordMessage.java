package com.duowan.makefriends.msg.bean;

import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A true-word question with its answers to pick from: "question", "answers" [{"text", "id"}], and
 * "isSelfSelected" once the signed-in user has answered it.
 */
public class TrueWordMessage extends BaseImMessage {

    public String getQuestion() {
        JSONObject json = json();
        return json == null ? "" : json.optString("question");
    }

    /** The answers in their order; null when the message carries none. */
    public List<Answer> getAnswers() {
        JSONObject json = json();
        JSONArray array = json == null ? null : json.optJSONArray("answers");
        if (array == null) {
            return null;
        }
        List<Answer> answers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                answers.add(new Answer(item.optString("text"), item.optInt("id")));
            }
        }
        return answers;
    }

    public boolean isSelfSelected() {
        JSONObject json = json();
        return json != null && json.optBoolean("isSelfSelected");
    }

    /** Marks the question answered in the message's JSON. */
    public void setSelfSelected(boolean selected) {
        JSONObject json = json();
        if (json != null) {
            try {
                json.put("isSelfSelected", selected);
                msgText = json.toString();
            } catch (org.json.JSONException ignored) {
            }
        }
    }

    public static class Answer {
        public final String text;
        public final int id;

        public Answer(String text, int id) {
            this.text = text;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Answer && ((Answer) o).id == id && Objects.equals(((Answer) o).text, text);
        }

        @Override
        public int hashCode() {
            return Objects.hash(text, id);
        }
    }
}
