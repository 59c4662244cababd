/*
 * Builds a scrolling vertical list in code and asks the server for the rank with an empty argument
 * map. Once the reply arrives, it adds one numbered text row per rank entry.
 */
package com.duowan.makefriends.main.rank

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.duowan.makefriends.provider.ProviderRpc

/** The rank list as the HomeRoom server's getRank gives it ({} → {ranks: [{nickname, score}]}), one row each. */
class RankActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        // The reply is parsed as JSON. If the ranks array is missing or anything fails to parse,
        // the result is an empty list and no rows appear. Views are touched only inside
        // runOnUiThread.
        ProviderRpc.send("HomeRoom", "getRank", emptyMap<String, Any>()) { reply ->
            val ranks = runCatching { JSON.parseObject(reply).getJSONArray("ranks").map { it as JSONObject } }.getOrDefault(emptyList())
            runOnUiThread {
                // Numbering starts at 1. The first entry with nickname A and score 50 reads "1. A
                // 50", and a missing nickname shows as empty text.
                ranks.forEachIndexed { i, rank ->
                    list.addView(TextView(this).apply { text = "${i + 1}. ${rank.getString("nickname") ?: ""}  ${rank.getLongValue("score")}" })
                }
            }
        }
    }
}
