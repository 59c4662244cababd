/*
 * Builds the raw SQL for the session list and reads its string rows back into sessions and unread
 * counts. Each build method has an args helper that yields the "?" values in the order the SQL
 * places them. The caller runs both against the database and wraps the results here. toSessions
 * reads rows of the select in COLUMNS order, and fillImpressions reads rows of the count query.
 * Each of them drains and closes the results it was given, so one instance serves one query.
 */
package com.duowan.makefriends.msg.repository;

import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.j256.ormlite.dao.GenericRawResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The raw SQL behind the session list, and the rows it gives turned into sessions. Table names
 * come from the repository; every value is a "?" parameter, passed with the args helpers here.
 */
public class RawResultConvert {

    /**
     * The order matters: toSessions reads these by index, session fields at 1 to 5 and message
     * fields at 6 to 21; s.id at 0 is selected but not read.
     */
    private static final String COLUMNS = "s.id, s.uid, s.fake, s.extra, s.draft, s.sessionType, "
            + "m.id, m.msgId, m.uid, m.sendTime, m.msgText, m.content, m.status, m.readStatus, m.isRead, "
            + "m.isSendByMe, m.fakeType, m.msgType, m.fromSource, m.fromInfo, m.hmrId, m.serverMsgId";

    private final GenericRawResults<String[]> results;

    @SuppressWarnings("unchecked")
    public RawResultConvert(GenericRawResults results) {
        this.results = results;
    }

    /**
     * Sessions of one fake type with their newest message, newest first; beforeDate > 0 keeps those
     * whose message is older. Arguments: {@link #sessionArgs}.
     */
    public static String buildSessionSql(long beforeDate, int limit, String sessionTable, String messageTable,
                                         int page, int fakeType) {
        // Placeholder order is fake, then sendTime only when beforeDate > 0, then limit and
        // offset; sessionArgs must give the values in that order and count, and page goes straight
        // into OFFSET.
        return select(sessionTable, messageTable) + " WHERE s.fake = ?"
                + (beforeDate > 0 ? " AND m.sendTime < ?" : "")
                + " ORDER BY m.sendTime DESC LIMIT ? OFFSET ?";
    }

    public static String[] sessionArgs(long beforeDate, int limit, int page, int fakeType) {
        // E.g. beforeDate 0, limit 20, page 40, fakeType 1 gives {"1", "20", "40"}; beforeDate
        // 1000 puts "1000" second.
        return beforeDate > 0
                ? new String[]{String.valueOf(fakeType), String.valueOf(beforeDate), String.valueOf(limit), String.valueOf(page)}
                : new String[]{String.valueOf(fakeType), String.valueOf(limit), String.valueOf(page)};
    }

    /** The sessions of the given uids ("1,2,3"), newest first. Arguments: {@link #uidArgs}. */
    public static String buildSessionSqlByUids(String uids, String sessionTable, String messageTable) {
        // marks yields one "?" per uid, and uidArgs gives the matching values in the same order.
        return select(sessionTable, messageTable) + " WHERE s.uid IN (" + marks(uids) + ") ORDER BY m.sendTime DESC";
    }

    /** Unread counts per uid and fake type for the given uids ("1,2,3"). Arguments: {@link #uidArgs}. */
    public static String buildImpressionSql(String uids, String messageTable) {
        return "SELECT uid, fakeType, COUNT(*) FROM " + messageTable + " WHERE isRead = 0 AND uid IN ("
                + marks(uids) + ") GROUP BY uid, fakeType";
    }

    /**
     * An empty string still splits into one empty value, which pairs with the single "?" that
     * marks always starts with.
     */
    public static String[] uidArgs(String uids) {
        return uids.split(",");
    }

    private static String select(String sessionTable, String messageTable) {
        // LEFT JOIN keeps a session with no linked message; its m columns come back null.
        return "SELECT " + COLUMNS + " FROM " + sessionTable + " s LEFT JOIN " + messageTable
                + " m ON s.imMessage_id = m.id";
    }

    private static String marks(String uids) {
        StringBuilder sb = new StringBuilder("?");
        // Starts from one "?" and adds ",?" for each further uid: "1,2,3" gives "?,?,?".
        for (int i = uidArgs(uids).length; i > 1; i--) {
            sb.append(",?");
        }
        return sb.toString();
    }

    public List<ImSession> toSessions() throws Exception {
        List<ImSession> sessions = new ArrayList<>();
        try {
            for (String[] row : results) {
                ImSession session = new ImSession();
                session.setUid(toLong(row[1]));
                session.setFake((int) toLong(row[2]));
                session.setExtra(row[3]);
                session.setDraft(row[4]);
                session.setSessionType((int) toLong(row[5]));
                // A null message id means the LEFT JOIN found no message, so the session gets
                // none.
                if (row[6] != null) {
                    ImMessage m = new ImMessage();
                    m.id = toLong(row[6]);
                    m.msgId = toLong(row[7]);
                    m.uid = toLong(row[8]);
                    m.sendTime = toLong(row[9]);
                    m.msgText = row[10];
                    m.content = row[11];
                    m.status = (int) toLong(row[12]);
                    m.readStatus = (int) toLong(row[13]);
                    m.isRead = toLong(row[14]) != 0;
                    m.isSendByMe = toLong(row[15]) != 0;
                    m.fakeType = (int) toLong(row[16]);
                    m.msgType = (int) toLong(row[17]);
                    m.fromSource = (int) toLong(row[18]);
                    m.fromInfo = row[19];
                    m.hmrId = row[20];
                    m.serverMsgId = row[21];
                    session.setImMessage(m);
                }
                sessions.add(session);
            }
        } finally {
            // Closed even when a value fails to parse; the exception then propagates to the
            // caller.
            results.close();
        }
        return sessions;
    }

    /** Sets each session's unread count from the impression rows; a session with no row has 0. */
    public void fillImpressions(List<ImSession> sessions) throws Exception {
        Map<String, Integer> counts = new HashMap<>();
        try {
            for (String[] row : results) {
                // Each row is uid, fakeType, count, keyed by ImSession.buildId and looked up below
                // by each session's getId(), so the two must agree; GROUP BY gives one row per
                // pair.
                counts.put(ImSession.buildId(toLong(row[0]), (int) toLong(row[1])), (int) toLong(row[2]));
            }
        } finally {
            results.close();
        }
        for (ImSession session : sessions) {
            Integer count = counts.get(session.getId());
            session.setUnreadCount(count == null ? 0 : count);
        }
    }

    private static long toLong(String value) {
        // A null column reads as 0; text that is not a number throws NumberFormatException.
        return value == null ? 0 : Long.parseLong(value);
    }
}
