/*
 * Keeps one user's chat data in a local ORMLite database, using one DAO for each kind of row: IM
 * messages, the session rows for each conversation, friend-request messages and feed messages.
 * initDaos must run first. It sets the uid, rebuilds the four DAOs and records the message and
 * session table names that the raw-SQL session queries need. Saving an IM message can go on into
 * updateImSession, which stores the latest message on the session row keyed by uid and fake type,
 * and deleting a message calls refreshImSession to recompute that row. Most methods catch database
 * errors, log them, and return an empty, zero, false or null result instead.
 */
package app.msg.repository;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.common.provider.imbridge.data.ImMsgState;
import com.duowan.makefriends.im.msgchat.msgdata.RichSystemMessage;
import com.duowan.makefriends.msg.notification.MsgCallbacks;
import com.duowan.makefriends.msg.repository.FeedMessage;
import com.duowan.makefriends.msg.repository.FriendMessage;
import com.duowan.makefriends.msg.repository.ImSession;
import com.duowan.makefriends.msg.repository.RawResultConvert;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import app.base.kit.core.model.Pair2;
import app.core.service.ServiceLocator;
import app.feedback.im.session.data.model.SessionKey;
import base.log.Logger;

/**
 * Extends DaoHolder, whose constructor takes the shared connection source. The DAO fields have no
 * initializer and stay null until initDaos assigns them, so every other method relies on initDaos
 * having run.
 */
public class MessageRepository extends DaoHolder {
    /**
     * Session rows are keyed by the String that ImSession.buildId forms from a uid and a fake
     * type, which is how queryForId and deleteById reach them below.
     */
    public Dao<ImSession, String> imSessionDao;
    public Dao<FriendMessage, String> friendMessageDao;
    /**
     * Message rows are keyed by a Long id. msgId, hmrId and serverMsgId are ordinary columns, so
     * lookups by those go through query builders rather than queryForId.
     */
    public Dao<ImMessage, Long> imMessageDao;
    public Dao<FeedMessage, Long> feedMessageDao;

    /**
     * Empty until initDaos sets it. The raw session and unread SQL that RawResultConvert builds
     * embeds this name, so those queries need initDaos to have run for the current uid.
     */
    public String imMessageTableName = "";

    /**
     * Set in initDaos next to imMessageTableName and passed with it into every raw session query.
     */
    public String imSessionTableName = "";

    public MessageRepository (ConnectionSource connectionSource) {
        super(connectionSource);
    }

    // 每个用户的ImMessage和ImSession使用各自的表
    public void initDaos(long uin) {
        Logger.debug("MsgRepository", "init,uid:%d", uin);
        try {
            // setUid runs before any DAO is rebuilt and before tableName is asked for the per-user
            // names. Each recreateDao call receives the field's previous DAO. If any step throws,
            // the catch leaves the later fields and table names at their earlier values.
            setUid(uin);
            feedMessageDao = recreateDao(feedMessageDao, FeedMessage.class);
            friendMessageDao = recreateDao(friendMessageDao, FriendMessage.class);

            imMessageTableName = tableName(ImMessage.class, uin);
            imMessageDao = recreateDao(imMessageDao, ImMessage.class);

            imSessionTableName = tableName(ImSession.class, uin);
            imSessionDao = recreateDao(imSessionDao, ImSession.class);
        } catch (Exception e) {
            Logger.error("MsgRepository", "create message dao failed,msg:%s", e.getMessage());
        }
    }

    /**
     * Keeps the newest copy of each friend message id. If the stored timestamp is 100, an incoming
     * 120 overwrites the row through createOrUpdate, while an incoming 100 or 90 goes to
     * createIfNotExists, which leaves the existing row as it is. When no row exists yet, the
     * createOrUpdate branch inserts it.
     */
    public void saveFriendMessage(final FriendMessage friendMessage) {
        Logger.debug("MsgRepository", "saveFriendMessage,msg:%s", friendMessage.getInfo());
        try {
            QueryBuilder<FriendMessage, String> qb = friendMessageDao.queryBuilder();
            Where<FriendMessage, String> where = qb.where();
            where.eq("id", friendMessage.getId());
            qb.setWhere(where);
            FriendMessage existMsg = qb.queryForFirst();
            if (existMsg == null || existMsg.getTimestamp() < friendMessage.getTimestamp()) {
                friendMessageDao.createOrUpdate(friendMessage);
            } else {
                friendMessageDao.createIfNotExists(friendMessage);
            }
        } catch (Exception e) {
            Logger.error("MsgRepository", "saveFriendMessage error,code", e);
        }

    }


	/**
	 * Counts unread rows over the whole IM message table, across every conversation and fake type.
	 * markImMessageRead pushes this total on. The long count is narrowed to int, and any failure
	 * reads as 0.
	 */
	public int getUnreadImMessageCount() {
		try {
			QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
			qb.setCountOf(true);
			Where<ImMessage, Long> where = qb.where();
			where.eq("isRead", false);
			qb.setWhere(where);


			PreparedQuery<ImMessage> preparedQuery = qb.prepare();
			long count = imMessageDao.countOf(preparedQuery);
			return (int)count;
		} catch (Exception e) {
			Logger.error("MsgRepository", "get unread message count failed error:%s", e.getMessage());
		}

		return 0;
	}

    /**
     * pageSize caps the number of rows, and lastImMsgId is passed as the row offset, so it counts
     * rows to skip rather than naming a message id. With pages of 20, the second page passes 20.
     * Rows come back newest msgId first, and a failure returns a new empty list.
     */
    public List<ImMessage> getImMessagesPage(long buddyUid, long lastImMsgId, long pageSize) {
        Logger.debug("MsgRepository", "getImMessage, uid: %d, offset: %d, count: %d",
                buddyUid, lastImMsgId, pageSize);
        try {
            QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
            Where<ImMessage, Long> where = qb.where();
            where.eq("uid", buddyUid);

            qb.limit(pageSize);
            qb.offset(lastImMsgId);
            qb.orderBy("msgId", false);
            qb.setWhere(where);
            List<ImMessage> ret = qb.query();
            long msgId = ret.size() > 0 && ret.get(0) != null ? ret.get(0).getMsgId() : -1;
            Logger.debug("MsgRepository", "[getImMessage] size: %d, firstId: %d", ret.size(), msgId);
            return ret;
        } catch (Exception e) {
            Logger.error("MsgRepository", "getImMessage failed error:%s", e.getMessage());
            return new ArrayList<>();
        }
    }


	/**
	 * Loads one page of sessions with two raw queries inside a single callBatchTasks call. The
	 * first query is built from beforeDate, limit, page and fakeType against both per-user tables
	 * and yields the session rows. The second is built from those sessions' uids and fills in
	 * per-session figures through fillImpressions. An exception that escapes the callable is
	 * caught below and becomes an empty list.
	 */
	public List<ImSession> getImSessions(final long beforeDate, final int limit, final int page, final int fakeType) {
        Logger.debug("MsgRepository", "[getImSession] beforeDate=" + beforeDate + " count=" + limit + " offset=" + page);
		try {
			return imSessionDao.callBatchTasks(new Callable<List<ImSession>>() {
				@Override
				public List<ImSession> call() throws Exception {
					long last = SystemClock.uptimeMillis();
					ArrayList<ImSession> sessions = new ArrayList<>();
					// The SQL text and its argument array are built from the same four values, and
					// the SQL refers to both table names held by this class.
					String rawSessionSql = RawResultConvert.buildSessionSql(beforeDate, limit,
							imSessionTableName, imMessageTableName, page, fakeType);
					Logger.debug("MsgRepository", "[getImSession] sql=" + rawSessionSql);
					GenericRawResults rawResults = imMessageDao.queryRaw(rawSessionSql,
							RawResultConvert.sessionArgs(beforeDate, limit, page, fakeType));
					sessions.addAll(new RawResultConvert(rawResults).toSessions());
                    Logger.debug("MsgRepository", "[getImSession] cost1=" + (SystemClock.uptimeMillis() - last));
                    // Runs only when at least one session was found, because the uid list below
                    // drops its trailing comma with length - 1, which needs a non-empty builder.
                    // For uids 7 and 9 the builder holds "7,9," and the query receives "7,9".
                    if (sessions.size() > 0) {
                        try {
                            // 失败时逐个会话统计未读数
                            last = SystemClock.uptimeMillis();
                            StringBuilder sb = new StringBuilder();
                            for (ImSession session : sessions) {
                                sb.append(session.getUid()).append(",");
                            }
                            String impressionSql = RawResultConvert.buildImpressionSql(
                                    sb.substring(0, sb.length() - 1), imMessageTableName);
                            Logger.debug("MsgRepository", "[getImSession] sql2=" + impressionSql);
                            GenericRawResults impressionResults = imMessageDao.queryRaw(impressionSql,
                                    RawResultConvert.uidArgs(sb.substring(0, sb.length() - 1)));
                            RawResultConvert rv = new RawResultConvert(impressionResults);
                            rv.fillImpressions(sessions);
                            Logger.debug("MsgRepository", "[getImSession] cost2=" + (SystemClock.uptimeMillis() - last));
                        } catch (Exception e) {
                            // The fallback costs one countUnreadImMessages query per session,
                            // filtered by that session's uid and fake type. That method returns 0
                            // when it fails, so a session can end up with an unread count of 0
                            // here.
                            Logger.error("MsgRepository", "getImSession failed1,%s", e.getMessage());
                            last = SystemClock.uptimeMillis();
                            for (ImSession session : sessions) {
                                int count = countUnreadImMessages(session.getUid(), session.getFake());
                                session.setUnreadCount(count);
                            }
                            Logger.debug("MsgRepository", "[getImSession] cost3=" + (SystemClock.uptimeMillis() - last));
                        }
                    }
					// The cost printed here is measured from the latest reset of last. When
					// sessions were found, it covers only the second phase rather than the whole
					// call.
					Logger.debug("MsgRepository", "[getImSession]" +
							(beforeDate > 0 ? " query<" + beforeDate : " query recent") +
							" cost=" + (SystemClock.uptimeMillis() - last) + "ms" +
							" size=" + sessions.size() + " sql=" + rawSessionSql);

					return sessions;
				}
			});
		} catch (Exception e) {
			Logger.error("MsgRepository", "getImSession failed2,%s", e.getMessage());
		}
		return new ArrayList<>();
	}

    /**
     * Decides on the session update before writing, so the hasImSession check inside
     * isSessionUpdatable sees the session table as it was before this message. The return value
     * reports that decision, not whether the write succeeded.
     */
    public boolean forceSaveImMessage(ImMessage imMessage) {
        boolean updateSession = isSessionUpdatable(imMessage);
        forceSaveImMessageAndNotify(imMessage, updateSession);
        return updateSession;
    }

    /**
     * 保存或覆盖消息，需要时同步更新会话
     */
    public void forceSaveImMessageAndNotify(ImMessage imMessage, boolean updateSession) {
        Logger.debug("MsgRepository", "forceSaveImMessage msgId=" + imMessage.getMsgId());
        try {
            // createOrUpdate inserts or overwrites by the message's id, so saving an already
            // stored message replaces it instead of failing. If this write throws, the session
            // update is skipped as well.
            imMessageDao.createOrUpdate(imMessage);
            if (updateSession) {
                updateImSession(imMessage.getUid(), imMessage.getFakeType(), imMessage);
            }
        } catch (Exception e) {
            Logger.error("MsgRepository", "forceSaveImMessage error: %s", e.getMessage());
        }
    }

    /**
     * Runs each message through forceSaveImMessage inside one callBatchTasks call. The per-message
     * save catches its own errors, so true only means the batch call itself did not throw, not
     * that every message was written.
     */
    public boolean forceSaveImMessages(final List<ImMessage> imMsgs) {
        Logger.debug("MsgRepository", "forceSaveImMessage,size:%d", imMsgs.size());
        try {
            imMessageDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (ImMessage imMessage : imMsgs) {
                        forceSaveImMessage(imMessage);
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("MsgRepository", "saveFeedMessages fail size:%d, msg: %s", imMsgs.size(), e.getMessage());
        }
        return false;
    }

	/**
	 * Uses the same two-phase load as getImSessions, but the first query selects sessions from a
	 * comma-joined uid list instead of a time page. An empty uids list makes the length - 1
	 * substring throw inside the callable; the catch below logs it and the method returns an empty
	 * list.
	 */
	public List<ImSession> getImSessionsByUids(final List<Long> uids) {
        Logger.debug("MsgRepository", "[getImSessionByUids] uids=" + uids.size());
        try {
			return imSessionDao.callBatchTasks(new Callable<List<ImSession>>() {
				@Override
				public List<ImSession> call() throws Exception {
				    long last = SystemClock.uptimeMillis();
                    ArrayList<ImSession> sessions = new ArrayList<>();

                    StringBuilder sb = new StringBuilder();
                    for (Long uid : uids) {
                        sb.append(uid).append(",");
                    }
					String rawSessionSql = RawResultConvert.buildSessionSqlByUids(sb.substring(0, sb.length() - 1),
                            imSessionTableName, imMessageTableName);
                    Logger.debug("MsgRepository", "[getImSessionByUids] sql=" + rawSessionSql);
                    GenericRawResults rawResults = imMessageDao.queryRaw(rawSessionSql,
                            RawResultConvert.uidArgs(sb.substring(0, sb.length() - 1)));
                    sessions.addAll(new RawResultConvert(rawResults).toSessions());
                    Logger.debug("MsgRepository", "[getImSessionByUids] cost1=" + (SystemClock.uptimeMillis() - last));

                    if (sessions.size() > 0) {
                        try {
                            // 失败时逐个会话统计未读数
                            last = SystemClock.uptimeMillis();
                            // This list is rebuilt from the sessions actually found, so requested
                            // uids that have no session row are not queried a second time.
                            StringBuilder usb = new StringBuilder();
                            for (ImSession session : sessions) {
                                usb.append(session.getUid()).append(",");
                            }
                            String impressionSql = RawResultConvert.buildImpressionSql(usb.substring(0, usb.length() - 1),
                                    imMessageTableName);
                            Logger.debug("MsgRepository", "[getImSessionByUids] sql2=" + impressionSql);
                            GenericRawResults impressionResults = imMessageDao.queryRaw(impressionSql,
                                    RawResultConvert.uidArgs(usb.substring(0, usb.length() - 1)));
                            RawResultConvert rv = new RawResultConvert(impressionResults);
                            rv.fillImpressions(sessions);
                            Logger.debug("MsgRepository", "[getImSessionByUids] cost2=" + (SystemClock.uptimeMillis() - last));
                        } catch (Exception e) {
                            Logger.error("MsgRepository", "getImSessionByUids failed1,%s", e.getMessage());
                            last = SystemClock.uptimeMillis();
                            for (ImSession session : sessions) {
                                int count = countUnreadImMessages(session.getUid(), session.getFake());
                                session.setUnreadCount(count);
                            }
                            Logger.debug("MsgRepository", "[getImSessionByUids] cost3=" + (SystemClock.uptimeMillis() - last));
                        }
                    }
                    Logger.debug("MsgRepository", "[getImSessionByUids] cost=" + (SystemClock.uptimeMillis() - last) +
                            "ms size=" + sessions.size() + " sql=" + rawSessionSql);
					return sessions;
				}
			});
		} catch (Exception e) {
			Logger.error("MsgRepository", "getImSession failed2,%s", e.getMessage());
		}
		return new ArrayList<>();
	}

	/**
	 * lastImMsgId and pageSize serve as the row offset and limit, cast to long. Rows are sorted by
	 * sendTime descending, and msgId descending breaks ties between messages sent at the same
	 * time.
	 */
	public List<ImMessage> getImMessagesByFakeType(final long uid, final int fakeType,
                                                   final int lastImMsgId, final int pageSize) {
		Logger.debug("MsgRepository", "getImMessage,uid:%d,faketype:%d", uid, fakeType);
		try {
			QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
			Where<ImMessage, Long> where = qb.where();
			where.eq("uid", uid).and().eq("fakeType", fakeType);
			qb.limit((long) pageSize);
			qb.offset((long) lastImMsgId);
			qb.orderBy("sendTime", false);
			qb.orderBy("msgId", false);
			qb.setWhere(where);
			return qb.query();
		} catch (Exception e) {
			Logger.error("MsgRepository", "getImMessage failed error:%s", e.getMessage());
		}
		return new ArrayList<>();
	}

	/**
	 * Returns false for fromSource 1, for the system notice, system suggest and friend-invite
	 * types, for any message that RichSystemMessage.ignoreSessionUpdate rejects, and for the
	 * speed-chat case. Any other message may update its session. Because the speed-chat test reads
	 * the session table, the answer depends on when this method is called.
	 */
	public final boolean isSessionUpdatable(ImMessage imMessage) {

		if (imMessage.getFromSource() == 1) {
			return false;
		}

		// Speed chat means a message flagged isIgnoreSession, sent by the user, while no session
		// of the default fake type exists for the uid. A session under another fake type does not
		// count here.
		boolean speedChat = imMessage.isIgnoreSession &&
				imMessage.isSendByMe() &&
				!hasImSession(imMessage.getUid());

		boolean ignore = RichSystemMessage.ignoreSessionUpdate(imMessage);

		return imMessage.getMsgType() != ImMsgType.SYS_NOTICE.getTypeValue() &&
				ImMsgType.SYS_SUGGEST.getTypeValue() != imMessage.getMsgType() &&
				!speedChat && !ignore &&
				imMessage.getMsgType() != ImMsgType.IM_FRIEND_INVITE.getTypeValue();
	}

	/**
	 * Inserts the message only when no row matches all four of msgId, uid, msgType and hmrId; a
	 * match returns false without writing. If the duplicate lookup itself fails, existMessage
	 * stays null and the insert is still attempted. True means create reported one row, after
	 * which the session is updated when isSessionUpdatable allows it.
	 */
	public boolean saveImMessage(ImMessage imMessage) {
		try {
			Logger.debug("MsgRepository", "[saveImMessage] msgId: %d, ui\uff1a %d, msgType : %d",
					imMessage.getMsgId(), imMessage.getUid(), imMessage.getMsgType());
			ImMessage existMessage = null;
			try {
				QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
				Where<ImMessage, Long> where = qb.where();
				where.eq("msgId", imMessage.getMsgId()).and()
						.eq("uid", imMessage.getUid()).and()
						.eq("msgType", imMessage.getMsgType()).and()
						.eq("hmrId", imMessage.getUniqueMsgId());

				existMessage = qb.queryForFirst();
			} catch (Exception e) {
				Logger.error("MsgRepository", "saveImMessage queryForFirst error %s", e.toString());
			}
			if (existMessage != null) {
				Logger.debug("MsgRepository", "[saveImMessage] message.msgText\uff1a%s imMessage.msgText\uff1a%s", imMessage.getMsgText(), existMessage.getMsgText());
				return false;
			}
			int ret = imMessageDao.create(imMessage);
			Logger.debug("MsgRepository", "[saveImMessage] msgId: %d, uid: %d, result: %d, msgType : %d",
					imMessage.getMsgId(), imMessage.getUid(), ret, imMessage.getMsgType());
			if (ret == 1) {
				if (isSessionUpdatable(imMessage)) {
					updateImSession(imMessage.getUid(), imMessage.getFakeType(), imMessage);
				}
				return true;
			}
		} catch (Exception e) {
			Logger.error("MsgRepository", "saveImMessage error %s", e.toString());
		}

		return false;
	}

    /**
     * Saves each message through saveImMessage inside one callBatchTasks call. Every message that
     * was not inserted is removed from the caller's list, so afterwards the list holds only new
     * rows. The list must support remove; if it does not, the exception is caught and the method
     * returns false.
     */
    public boolean saveImMessages(final List<ImMessage> imMessages) {
        Logger.debug("MsgRepository", "saveImMessages,size:%d", imMessages.size());
        try {
            imMessageDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // 未保存的消息从列表中移除
                    for (int i = 0; i < imMessages.size(); i++) {
                        ImMessage imMessage = imMessages.get(i);
                        // Stepping i back after remove keeps the next element from being skipped.
                        // With [a, b, c] and b rejected at i = 1, c moves to index 1, i drops to
                        // 0, and the loop's i++ returns it to 1 for c.
                        if (!saveImMessage(imMessage)) {
                            imMessages.remove(i);
                            i--;
                        }
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            Logger.debug("MsgRepository", "saveImMessages fail size:%d, msg: %s", imMessages.size(), e.getMessage());
        }
        return false;
    }

    /**
     * Updates each message by its id inside one callBatchTasks call. The first update that throws
     * ends the loop, so the messages after it in the list are not attempted, and the error is only
     * logged.
     */
    public void updateImMessages(final List<ImMessage> imMessages) {
        try {
            imMessageDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (int i = 0; i < imMessages.size(); i++) {
                        ImMessage imMessage = imMessages.get(i);
                        imMessageDao.update(imMessage);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Logger.debug("MsgRepository", "saveImMessages fail size:%d, msg: %s", imMessages.size(), e.getMessage());
        }
    }

    /**
     * Removes the single session row whose id ImSession.buildId forms from the uid and fake type.
     * That conversation's messages stay in the message table.
     */
    public void deleteImSession(long buddyUid, int fake) {
        Logger.debug("MsgRepository", "deleteImSession,%d,%d", buddyUid, fake);
        try {
            String id = ImSession.buildId(buddyUid, fake);
            imSessionDao.deleteById(id);
        } catch (Exception e) {
            Logger.error("MsgRepository", "deleteImSession,error, %s", e.getMessage());
        }
	}

	/**
	 * Deletes session rows by uid, but only for uids with no messages left, and each such uid adds
	 * one eq clause. With more than one clause, or(clauses) joins them into a single OR, for
	 * example uid = 5 OR uid = 8; a lone clause stands by itself. countExitMessages also returns 0
	 * when it fails, which this loop reads the same as an empty conversation.
	 */
	public void deleteImSessions(final List<Pair2<ImSession,SessionKey>> list) {
		Logger.debug("MsgRepository", "deleteImSession,%d", list.size());
		try {
			DeleteBuilder<ImSession, String> Builder = imSessionDao.deleteBuilder();
			Where<ImSession, String> where = Builder.where();
			int clauses = 0;
			for (int i = 0; i < list.size(); i++) {
				if (countExitMessages(list.get(i).getFirst().getUid()) == 0) {
					where.eq("uid", list.get(i).getFirst().getUid());
					clauses++;
				}
			}
			if(clauses>1){
				where.or(clauses);
			}
			Builder.delete();
		} catch (Exception e) {
			Logger.error("MsgRepository", "deleteImSession,error, %s", e.getMessage());
		}


	}

	/**
	 * Works like deleteImSessions but keys on uid and fake type together. A pair is deleted only
	 * when that fake type has no messages left for the uid, and the match is on the id that
	 * ImSession.buildId forms, so the uid's sessions under other fake types remain.
	 */
	public void deleteImSessionsByFake(final List<Pair2<ImSession,SessionKey>> list) {
		Logger.debug("MsgRepository", "deleteImSession,%d", list.size());
		try {
			DeleteBuilder<ImSession, String> Builder = imSessionDao.deleteBuilder();
			Where<ImSession, String> where = Builder.where();
			int clauses = 0;
			for (int i = 0; i < list.size(); i++) {
				if (countExitMessagesByFake(list.get(i).getFirst().getUid(), list.get(i).getFirst().getFake()) == 0) {
					where.eq("id", ImSession.buildId(list.get(i).getFirst().getUid(), list.get(i).getFirst().getFake()));
					clauses++;
				}
			}
			if(clauses>1){
				where.or(clauses);
			}
			Builder.delete();
		} catch (Exception e) {
			Logger.error("MsgRepository", "deleteImSession,error, %s", e.getMessage());
		}
	}

	/**
	 * Counts every stored message with this uid, across all fake types. The result is 0 both when
	 * there are none and when the query fails.
	 */
	public int countExitMessages(long buddyUid) {
		Logger.debug("MsgRepository", "exitMessage buddyUid:" + buddyUid);
		try {
			QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
			Where<ImMessage, Long> where = qb.where();
			where.eq("uid", buddyUid);
			qb.setWhere(where);
			long count = imMessageDao.countOf(qb.setCountOf(true).prepare());
			return (int) count;
		} catch (Exception e) {
			Logger.error("MsgRepository", "get exitMessage count failed error:%s", e.getMessage());
			return 0;
		}
	}

	/**
	 * Gives the same count narrowed to one fake type, and also returns 0 on failure.
	 */
	public int countExitMessagesByFake(long buddyUid, int fake) {
		Logger.debug("MsgRepository", "exitMessageFate buddyUid:" + buddyUid + " fate:" + fake);
		try {
			QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
			Where<ImMessage, Long> where = qb.where();
			where.eq("uid", buddyUid).and().eq("fakeType", fake);
			qb.setWhere(where);
			long count = imMessageDao.countOf(qb.setCountOf(true).prepare());
			return (int) count;
		} catch (Exception e) {
			Logger.error("MsgRepository", "get exitMessageFate count failed error:%s", e.getMessage());
			return 0;
		}
	}

    /**
     * Deletes every session row for the uid whatever its fake type, unlike deleteImSession, which
     * removes one.
     */
    public void deleteImSessionByUid(long uid) {
        Logger.debug("MsgRepository", "deleteImSession,%d", uid);
        try {
            DeleteBuilder<ImSession, String> delBuild = imSessionDao.deleteBuilder();
            Where<ImSession, String> where = delBuild.where();
            where.eq("uid", uid);
            delBuild.delete();
        } catch (Exception e) {
            Logger.error("MsgRepository", "deleteImSession,error, %s", e.getMessage());
        }
    }

	/**
	 * Recomputes the session's latest message from what is stored. When no message remains,
	 * getLatestImMessage returns null, and updateImSession still writes the session row with a
	 * null message, creating the row if it is absent.
	 */
	public void refreshImSession(long uid, int fakeType) {
        updateImSession(uid, fakeType, getLatestImMessage(uid, fakeType));
	}

	/**
	 * Looks up only the uid's session of the default fake type. It catches Throwable, so any
	 * error, not only a database one, reads as no session.
	 */
	public boolean hasImSession(long uid) {
        try {
            return imSessionDao.queryForId(ImSession.buildId(uid, Message.FakeType.TYPE_DEFAULT)) != null;
        } catch (Throwable e) {
            Logger.error("MsgRepository", "[hasImSession]", e);
            return false;
        }
	}

	/**
	 * Returns the first row matching both uid and msgId, or null when nothing matches or the query
	 * fails.
	 */
	public ImMessage getImMessage(long uid, long msgID) {
		Logger.debug("MsgRepository", "getImMessage,uid:%d,msgId:%d", uid, msgID);
		try {
			QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
			Where<ImMessage, Long> where = qb.where();
			where.eq("uid", uid).and().eq("msgId", msgID);
			return qb.queryForFirst();
		} catch (Exception e) {
			Logger.error("MsgRepository", "getImMessage failed error:%s", e.getMessage());
			return null;
		}
	}

    /**
     * Loads or creates the session for uid and fake, adjusts its sessionType, attaches the message
     * and saves the row with createOrUpdate. A new session gets type 1 only when the message was
     * sent by the user and flagged saveToNoreplyList, and 0 otherwise. An existing session is
     * reset to 0 by any message without that flag unless the message is a rich system message; a
     * null message leaves the type unchanged.
     */
    public void updateImSession(long uid, int fake, ImMessage imMessage){
        try {
            if (null != imMessage){
                Logger.debug("MsgRepository", "updateImSession, uid=%d, msgid=%d", uid, imMessage.getMsgId());
            }else {
                Logger.debug("MsgRepository", "updateImSession, uid=%d msgid=null", uid);
            }
            ImSession imSession = imSessionDao.queryForId(ImSession.buildId(uid, fake));
            if (imSession == null) {
                imSession = new ImSession();
                imSession.setUid(uid);
                imSession.setFake(fake);
                if (imMessage != null && imMessage.isSendByMe() && imMessage.saveToNoreplyList) {
                    imSession.setSessionType(1);
                } else {
                    imSession.setSessionType(0);
                }
            } else {
                if (imMessage != null && !imMessage.saveToNoreplyList) {
                    if (imMessage.getMsgType() != ImMsgType.RICH_SYSTEM_MSG.getTypeValue()) {
                        imSession.setSessionType(0);
                    }
                }
            }
            imSession.setImMessage(imMessage);
            imSessionDao.createOrUpdate(imSession);
        }catch (Exception e) {
            Logger.error("MsgRepository", "mark read error:%s", e.getMessage());
        }
    }

	/**
	 * Returns the conversation's newest message by sendTime, then by msgId, leaving out system
	 * notices and suggestions so those never become the session's latest message. It returns null
	 * when nothing is left or when the query fails.
	 */
	public ImMessage getLatestImMessage(long uid, int fakeType) {
		Logger.debug("MsgRepository", "getLatestMessage uid:" + uid + " fakeType:" + fakeType);
		try {
			QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
			qb.where().eq("uid", uid).and()
					.eq("fakeType", fakeType).and()
					.notIn("msgType", ImMsgType.SYS_NOTICE.getTypeValue(), ImMsgType.SYS_SUGGEST.getTypeValue());
			qb.orderBy("sendTime", false);
			qb.orderBy("msgId", false);
			return qb.queryForFirst();
		} catch (Exception e) {
			Logger.error("MsgRepository", "get recent messages failed,%s", e.getMessage());
			return null;
		}
	}

	/**
	 * Gives the unread count for one conversation, matching isRead false, uid and fake type. The
	 * session loaders use it as the per-session fallback, and a failure gives 0.
	 */
	public int countUnreadImMessages(long uid, int fakeType) {
		try {
			QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
			qb.setCountOf(true);
			Where<ImMessage, Long> where = qb.where();
			where.eq("isRead", false).and().eq("uid", uid).and()
					.eq("fakeType", fakeType);
			qb.setWhere(where);

			return (int) imMessageDao.countOf(qb.prepare());
		} catch (Exception e) {
			Logger.error("MsgRepository", "get unread message count failed error:%s", e.getMessage());
		}
		return 0;
	}

	/**
	 * Counts session rows whose uid is greater than 100; an error gives 0.
	 */
	public int getTotalCanDelImSessionCount() {
		try {
			Logger.debug("MsgRepository", "getTotalCanDelImSession");
			QueryBuilder<ImSession, String> qb = imSessionDao.queryBuilder();
			qb.setCountOf(true);
			Where<ImSession, String> where = qb.where();
			where.gt("uid", 100);
			qb.setWhere(where);

			PreparedQuery<ImSession> preparedQuery =qb.prepare();
			long count = imSessionDao.countOf(preparedQuery);
			return (int)count;
		} catch (Exception e) {
			Logger.error("MsgRepository", "get unread message count failed error:%s", e.getMessage());
		}
		return 0;
	}

	/**
	 * Deletes every message with this uid across all fake types. The number of rows removed is
	 * only logged, and session rows are not touched.
	 */
	public void deleteAllImMessages(long buddyUid) {
		Logger.debug("MsgRepository", "deleteAllImMessage,uid:%d", buddyUid);
		try {
			DeleteBuilder<ImMessage, Long> Builder = imMessageDao.deleteBuilder();
			Where<ImMessage, Long> where = Builder.where();
			where.eq("uid", buddyUid);
			int count = Builder.delete();
			Logger.info("MsgRepository", "delete all, buddyUid: %d, count: %d", buddyUid, count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "delete all buddy message error:%s", e.getMessage());
		}
	}

	/**
	 * Builds one clause per session, matching the uid and requiring id to be at most the
	 * SessionKey's id, then joins the clauses with or(n). For two sessions this deletes rows where
	 * (uid = A AND id <= x) OR (uid = B AND id <= y). The comparison is on the id column, not on
	 * sendTime.
	 */
	public void deleteAllImMessagesByTime(final List<Pair2<ImSession, SessionKey>> sessions) {
		Logger.debug("MsgRepository", "deleteAllImMessageByTime,uids:%d", sessions.size());
		try {
			DeleteBuilder<ImMessage, Long> Builder = imMessageDao.deleteBuilder();
			Where<ImMessage, Long> where = Builder.where();
			for (int i = 0; i < sessions.size(); i++) {
				where.eq("uid", sessions.get(i).getFirst().getUid()).and().le("id", sessions.get(i).getSecond().id);
			}
			if(sessions.size()>1){
				where.or(sessions.size());
			}
			int count = Builder.delete();
			Logger.info("MsgRepository", "deleteAllImMessageByTime delete all, Uids: %d, count: %d", sessions.size(), count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "deleteAllImMessageByTime delete all buddy message error:%s", e.getMessage());
		}
	}

	/**
	 * Has the same shape with a third term in each clause, so only rows of each session's own fake
	 * type go: (uid = A AND id <= x AND fakeType = f).
	 */
	public void deleteAllImMessagesBySessionsTime(final List<Pair2<ImSession, SessionKey>> sessions) {
		Logger.debug("MsgRepository", "deleteAllImMessageBysessionsTime,uids:%d", sessions.size());
		try {
			DeleteBuilder<ImMessage, Long> Builder = imMessageDao.deleteBuilder();
			Where<ImMessage, Long> where = Builder.where();
			for (int i = 0; i < sessions.size(); i++) {
				where.eq("uid", sessions.get(i).getFirst().getUid()).and().le("id", sessions.get(i).getSecond().id).and()
						.eq("fakeType", sessions.get(i).getFirst().getFake());
			}
			if(sessions.size()>1){
				where.or(sessions.size());
			}
			int count = Builder.delete();
			Logger.info("MsgRepository", "deleteAllImMessageByTime delete all, Uids: %d, count: %d", sessions.size(), count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "deleteAllImMessageByTime delete all buddy message error:%s", e.getMessage());
		}
	}

	/**
	 * Unlike the list versions, this bound is on sendTime. It removes the uid's messages sent at
	 * or before time, in every fake type.
	 */
	public void deleteAllImMessageByTime(long buddyUid, long time) {
		Logger.debug("MsgRepository", "deleteAllImMessageByTime,uid:%d", buddyUid);
		try {
			DeleteBuilder<ImMessage, Long> Builder = imMessageDao.deleteBuilder();
			Where<ImMessage, Long> where = Builder.where();
			where.eq("uid", buddyUid).and().le("sendTime", time);
			int count = Builder.delete();
			Logger.info("MsgRepository", "deleteAllImMessageByTime delete all, buddyUid: %d, count: %d", buddyUid, count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "deleteAllImMessageByTime delete all buddy message error:%s", e.getMessage());
		}
	}

	/**
	 * Deletes one conversation's messages, where both uid and fake type must match.
	 */
	public void deleteAllImMessagesByFake(long buddyUid, int fake) {
		Logger.debug("MsgRepository", "deleteAllImMessage uid:%d,fake:%d", buddyUid, fake);
		try {
			DeleteBuilder<ImMessage, Long> Builder = imMessageDao.deleteBuilder();
			Where<ImMessage, Long> where = Builder.where();
			where.eq("uid", buddyUid).and().eq("fakeType", fake);
			int count = Builder.delete();
			Logger.info("MsgRepository", "delete all, buddyUid: %d, count: %d", buddyUid, count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "delete all buddy message error:%s", e.getMessage());
		}
	}

	/**
	 * Sets readStatus to 12 on the uid's messages that were sent at or before timestamp and carry
	 * the outgoing-arrived status, skipping fake type TYPE_ALT. It catches Throwable, so any error
	 * is only logged.
	 */
	public void markImMessagesArrived(long uid, long timestamp) {
		try {
			UpdateBuilder<ImMessage, Long> Builder = imMessageDao.updateBuilder();
			Where<ImMessage, Long> where = Builder.where();
			where.eq("uid", uid)
					.and().le("sendTime", timestamp)
					.and().notIn("fakeType", Message.FakeType.TYPE_ALT)
					.and().eq("status", ImMsgState.EImMsgStateOutgoingArrived.getValue());
			Builder.updateColumnValue("readStatus", 12);
			int count = Builder.update();
			Logger.info("MsgRepository", "mark sent, uid: %d, timestamp=%d, updated count: %d", uid, timestamp, count);
		} catch (Throwable e) {
			Logger.error("MsgRepository", "mark sent failed, uid: %d, timestamp=%d, error:%s", uid, timestamp, e.getMessage());
		}
	}

	/**
	 * Marks all of the uid's messages read across fake types, then recounts unread over the whole
	 * table and hands that total to IImRepository before firing the UpdateUnreadCount callback.
	 * The update runs first so the new total leaves these rows out. If the update throws, neither
	 * the recount nor the callback runs.
	 */
	public void markImMessageRead(long buddyUid) {
		Logger.debug("MsgRepository", "markImMessageRead,buddyUid:%d", buddyUid);
		try {
			UpdateBuilder<ImMessage, Long> Builder = imMessageDao.updateBuilder();
			Where<ImMessage, Long> where = Builder.where();
			where.eq("uid", buddyUid);
			Builder.setWhere(where);
			Builder.updateColumnValue("isRead", true);
			int count = Builder.update();

			ServiceLocator.get(IImRepository.class).updateUnreadCount(getUnreadImMessageCount());
			ServiceLocator.callback(MsgCallbacks.UpdateUnreadCount.class).onUpdateUnreadCount();
			Logger.info("MsgRepository", "mark read, buddyUid: %d, count: %d", buddyUid, count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "mark read error:%s", e.getMessage());
		}
	}

	/**
	 * Does the same as markImMessageRead but only for one fake type. The total pushed afterwards
	 * still covers every conversation.
	 */
	public void markImMessageReadByFakeType(long buddyUid, int fake) {
		Logger.debug("MsgRepository", "markImMessageRead,buddyUid:%d,faketype:%d", buddyUid, fake);
		try {
			UpdateBuilder<ImMessage, Long> Builder = imMessageDao.updateBuilder();
			Where<ImMessage, Long> where = Builder.where();
			where.eq("uid", buddyUid).and().eq("fakeType", fake);
			Builder.setWhere(where);
			Builder.updateColumnValue("isRead", true);
			int count = Builder.update();
			ServiceLocator.get(IImRepository.class).updateUnreadCount(getUnreadImMessageCount());
			ServiceLocator.callback(MsgCallbacks.UpdateUnreadCount.class).onUpdateUnreadCount();
			Logger.info("MsgRepository", "mark read, buddyUid: %d, count: %d", buddyUid, count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "mark read error:%s", e.getMessage());
		}
	}

	/**
	 * Matches rows by both msgId and hmrId, then sets status, serverMsgId and readStatus 11. When
	 * shouldUpdateFakeType is set, it also moves the row to fake type TYPE_ALT, which
	 * markImMessagesArrived later leaves out.
	 */
	public void updateImMessageState(long msgId, int state, String uniqueMsgId, boolean shouldUpdateFakeType, String serverMsgId) {
		try {
            Logger.debug("MsgRepository", "updateImMessageState msgId=%d id=%s serverMsgId=%s", msgId, uniqueMsgId, serverMsgId);
			UpdateBuilder<ImMessage, Long> Builder = imMessageDao.updateBuilder();
			Where<ImMessage, Long> where = Builder.where();
			where.eq("msgId", msgId).and()
					.eq("hmrId", uniqueMsgId);

			Builder.updateColumnValue("status", state);
            Builder.updateColumnValue("serverMsgId" , serverMsgId);
			if (shouldUpdateFakeType) {
				Builder.updateColumnValue("fakeType", Message.FakeType.TYPE_ALT);
			}
			Builder.updateColumnValue("readStatus", 11);
			int count = Builder.update();
			Logger.info("MsgRepository", "mark sent, msgID: %d, status=%d, updated count: %d", msgId, state, count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "mark sent failed, msgID: %d, error:%s", msgId, e.getMessage());
		}
	}

	/**
	 * Matches on msgId alone, so every row with that msgId, in any conversation, gets the new
	 * status.
	 */
	public void updateImMessageStatus(long msgId, int state) {
		try {
			UpdateBuilder<ImMessage, Long> Builder = imMessageDao.updateBuilder();
			Builder.where().eq("msgId", msgId);
			Builder.updateColumnValue("status", state);
			int count = Builder.update();
			Logger.info("MsgRepository", "mark sent, msgID: %d, status=%d, updated count: %d", msgId, state, count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "mark sent failed, msgID: %d, error:%s", msgId, e.getMessage());
		}
	}

	/**
	 * Writes every field of the message back by its id. The update count is not checked, and
	 * errors are only logged.
	 */
	public void updateImMessage(ImMessage imMessage) {
		try {
            imMessageDao.update(imMessage);
			Logger.info("MsgRepository", "[updateImMessage] msgID: %d", imMessage.getMsgId());
		} catch (Exception e) {
			Logger.error("MsgRepository", "[updateImMessage] msgID: %d, error:%s", imMessage.getMsgId(), e.getMessage());
		}
	}

	/**
	 * Returns every feed message with no ordering clause, or an empty list on failure.
	 */
	public List<FeedMessage> getAllFeedMessages() {
		Logger.debug("MsgRepository", "getAllFeedMessages");
		try {
			return feedMessageDao.queryForAll();
		} catch (Exception e) {
			Logger.error("MsgRepository", "get recent messages failed,%s", e.getMessage());
			return new ArrayList<>();
		}
	}



	/**
	 * Sets every friend message from this uid to STATE_AGREE.
	 */
	public void markFriendMsgAgree(long uid) {
		try {
			UpdateBuilder<FriendMessage, String> Builder = friendMessageDao.updateBuilder();
			Where<FriendMessage, String> where = Builder.where();
			where.eq("uid", uid);
			Builder.setWhere(where);
			Builder.updateColumnValue("status", FriendMessage.STATE_AGREE);
			int count = Builder.update();
			Logger.info("MsgRepository", "markFriendMsgAgree, uid: %d, count: %d", uid, count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "markFriendMsgAgree error,msg:%s", e.getMessage());
		}
	}

	/**
	 * Has no where clause, so every friend message row is marked read.
	 */
	public void markAllFriendMsgRead() {
		Logger.debug("MsgRepository", "markAllFriendMsgRead");
		try {
			UpdateBuilder<FriendMessage, String> Builder = friendMessageDao.updateBuilder();
			Builder.updateColumnValue("isRead", true);
			int count = Builder.update();
			Logger.info("MsgRepository", "markAllFriendMsgRead,  count: %d", count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "markAllFriendMsgRead error,msg:%s", e.getMessage());
		}
	}

 	/**
 	 * Matches only the id column, so just the friend message whose id equals fromId is set to
 	 * STATE_IGNORE.
 	 */
 	public void markAllFriendMsgIgnore(String fromId) {
        try {
            UpdateBuilder<FriendMessage, String> Builder = friendMessageDao.updateBuilder();
            Where<FriendMessage, String> where = Builder.where();
            where.eq("id", fromId);
            Builder.setWhere(where);
            Builder.updateColumnValue("status", FriendMessage.STATE_IGNORE);
            int count = Builder.update();
            Logger.info("MsgRepository", "markAllFriendMsgIgnore, msgId: %s, count: %d", fromId, count);
        } catch (Exception e) {
            Logger.error("MsgRepository", "markAllFriendMsgIgnore error,msg:%s", e.getMessage());
        }
    }

	/**
	 * Marks every feed message of the given type as read.
	 */
	public void markAllLoveFeedMsgRead(int type) {
		try {
			UpdateBuilder<FeedMessage, Long> Builder = feedMessageDao.updateBuilder();
			Where<FeedMessage, Long> where = Builder.where();
			where.eq("type", type);
			Builder.setWhere(where);
			Builder.updateColumnValue("isRead", true);
			int count = Builder.update();
			Logger.info("MsgRepository", "markAllLoveFeedMsgRead, count: %d", count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "markAllLoveFeedMsgRead error,msg:%s", e.getMessage());
		}
	}

	/**
	 * Matches feed rows on the msgId column.
	 */
	public void markFeedMsgRead(long msgId) {
		try {
			UpdateBuilder<FeedMessage, Long> Builder = feedMessageDao.updateBuilder();
			Where<FeedMessage, Long> where = Builder.where();
			where.eq("msgId", msgId);
			Builder.setWhere(where);
			Builder.updateColumnValue("isRead", true);
			int count = Builder.update();
			Logger.info("MsgRepository", "markFeedMsgRead, msgId: %d, count: %d", msgId, count);
		} catch (Exception e) {
			Logger.error("MsgRepository", "markFeedMsgRead error,msg:%s", e.getMessage());
		}
	}

    /**
     * 使用feedType + feedId来标示全局信息
     */
    public void markFeedMsgReadByType(int feedType, long feedId) {
        try {
            // Only rows that match both type and feedId are marked read.
            UpdateBuilder<FeedMessage, Long> Builder = feedMessageDao.updateBuilder();
            Where<FeedMessage, Long> where = Builder.where();
            where.eq("type", feedType).and().eq("feedId", feedId);
            Builder.setWhere(where);
            Builder.updateColumnValue("isRead", true);
            int count = Builder.update();
            Logger.info("MsgRepository", "markFeedMsgRead, type: %d, feedId: %d, count: %d", feedType, feedId, count);
        } catch (Exception e) {
            Logger.error("MsgRepository", "markFeedMsgRead error,msg:%s", e.getMessage());
        }
    }

	/**
	 * Uses msgId as the primary key. If a row already exists the method returns false without
	 * writing, and it returns true only when create reports one row. Errors also return false.
	 */
	public boolean saveFeedMessage(FeedMessage feedMessage) {
		try {
			if (null != feedMessageDao.queryForId(feedMessage.msgId)) {
				return false;
			}
			if (feedMessageDao.create(feedMessage) == 1) {
				return true;
			}
		} catch (Exception e) {
			Logger.error("MsgRepository", "saveImMessage error %s", e.toString());
		}
		return false;
	}

    /**
     * Prunes the list the same way saveImMessages does: feed messages that were rejected or
     * already stored are removed from the caller's list, which must support remove.
     */
    public boolean saveFeedMessages(final List<FeedMessage> feedMessages) {
        Logger.debug("MsgRepository", "saveFeedMessages,size:%d", feedMessages.size());
        try {
            feedMessageDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (int i = 0; i < feedMessages.size(); i++) {
                        FeedMessage feedMessage = feedMessages.get(i);
                        if (!saveFeedMessage(feedMessage)) {
                            feedMessages.remove(i);
                            i--;
                        }
                    }
                    return null;
                }
            });
            return true;
        } catch (Exception e) {
            Logger.debug("MsgRepository", "saveFeedMessages fail size:%d, msg: %s", feedMessages.size(), e.getMessage());
        }
        return false;
    }

	/**
	 * Selects only the distinct uid column of unread friend messages, so the returned objects
	 * carry just their uid, and the HashSet gives one entry per uid. A failure returns an empty
	 * set.
	 */
	public Set<Long> getUnReadFriendMsgUids(){
		Logger.debug("MsgRepository", "getUnReadFriendMsgUids");
        try {
			QueryBuilder<FriendMessage, String> qb = friendMessageDao.queryBuilder();
			Where<FriendMessage, String> where = qb.where();
			where.eq("isRead", false);

			qb.setWhere(where);

			List<FriendMessage> list = qb.selectColumns("uid").distinct().query();
			Set<Long> uids = new HashSet<>();
			for (FriendMessage msg : list) {
				uids.add(msg.getUid());
			}
			return uids;
		} catch (Exception e) {
			Logger.error("MsgRepository", "get unread message count failed", e);
		}

		return new HashSet<>();
	}

	/**
	 * Returns all friend messages, newest timestamp first.
	 */
	public List<FriendMessage> getAllFriendMessages() {
		Logger.debug("MsgRepository", "getAllFriendMessages");
		try {
			QueryBuilder<FriendMessage, String> qb = friendMessageDao.queryBuilder();
			qb.orderBy("timestamp", false);
			return qb.query();
		} catch (Exception e) {
			Logger.error("MsgRepository", "get recent messages failed,%s", e.getMessage());
			return new ArrayList<>();
		}
	}

	/**
	 * Each message goes through saveFriendMessage, which catches its own errors, so true only
	 * means the batch call did not throw.
	 */
	public boolean saveFriendMessages(final List<FriendMessage> messages) {
		Logger.debug("MsgRepository", "saveFriendMessages,size:%d", messages.size());
        try {
			friendMessageDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (FriendMessage message : messages) {
						saveFriendMessage(message);
					}
					return null;
				}
			});
			return true;
		} catch (Exception e) {
			Logger.error("MsgRepository", "saveFeedMessages fail size:%d, msg: %s", messages.size(), e.getMessage());
		}
		return false;
	}

    /**
     * A null serverMsgId returns 0 without touching the database. Otherwise content and msgText
     * are replaced on every row with that serverMsgId, and the updated row count is returned; a
     * failure also gives 0.
     */
    public int updateImMessageMsgTextAndContentByServerMsgId(String serverMsgId, String msgText, String content) {
        try {
            UpdateBuilder<ImMessage, Long> builder = imMessageDao.updateBuilder();
            if (serverMsgId != null){
                Where<ImMessage, Long> where = builder.where();
                where.eq("serverMsgId", serverMsgId);
                builder.updateColumnValue("content", content);
                builder.updateColumnValue("msgText", msgText);
                int count = builder.update();
                Logger.info("MsgRepository", "mark intimate, updated count: %d", count);
                return count;
            }
            return 0;
        } catch (Exception e) {
            Logger.error("MsgRepository", "updateImMessageMsgTextAndContentByServerMsgId failed, msgID: %s, error:%s", serverMsgId, e.getMessage());
            return 0;
        }
    }

    /**
     * Replaces msgText on every row with a matching msgId, in any conversation.
     */
    public void updateMsgTextByMsgId(long msgId, String content) {
        try {
            UpdateBuilder<ImMessage, Long> builder = imMessageDao.updateBuilder();
            Where<ImMessage, Long> where = builder.where();
            where.eq("msgId", msgId);
            builder.updateColumnValue("msgText", content);
            int count = builder.update();
            Logger.info("MsgRepository", "mark intimate, updated count: %d", count);
        } catch (Exception e) {
            Logger.error("MsgRepository", "mark intimate failed, msgID: %d, error:%s", msgId, e.getMessage());
        }
    }

    /**
     * Matches the id column rather than msgId, so at most the one row with that key changes.
     */
    public void updateMsgTextById(long id, String content) {
        try {
            UpdateBuilder<ImMessage, Long> builder = imMessageDao.updateBuilder();
            Where<ImMessage, Long> where = builder.where();
            where.eq("id", id);
            builder.updateColumnValue("msgText", content);
            int count = builder.update();
            Logger.info("MsgRepository", "mark intimate, updated count: %d", count);
        } catch (Exception e) {
            Logger.error("MsgRepository", "mark intimate failed, id: %d, error:%s", id, e.getMessage());
        }
    }

    /**
     * oldContent is used as the LIKE pattern exactly as given. Without % or _ in it, only rows
     * whose msgText equals it under the database's LIKE rules match, and only rows of this uid and
     * msgType change.
     */
    public void updateMsgTextFromUid(long uid, int msgType, String oldContent, String newContent) {
        try {
            UpdateBuilder<ImMessage, Long> builder = imMessageDao.updateBuilder();
            Where<ImMessage, Long> where = builder.where();
            where.eq("uid", uid)
                    .and().eq("msgType", msgType)
                    .and().like("msgText", oldContent);
            builder.updateColumnValue("msgText", newContent);
            int count = builder.update();
            Logger.info("MsgRepository", "mark updateMsgTextFromUid, updated count: %d", count);
        } catch (Exception e) {
            Logger.error("MsgRepository", "mark updateMsgTextFromUid failed, uid: %d, msgType:%d,oldMsgText,, error:%s", uid, msgType, e.getMessage());
        }
    }

	/**
	 * Pages backwards by time: beforeImMsgId is compared with sendTime, and Long.MAX_VALUE means
	 * no bound, which gives the newest pageSize messages. Passing the oldest sendTime of one page
	 * fetches the page before it; because lt is strict, rows at exactly that sendTime are
	 * excluded.
	 */
	public List<ImMessage> queryImMessages(long uid, long beforeImMsgId, long pageSize) {
			Logger.debug("MsgRepository", "[queryImMessages] uid: %d, beforeDate: %d, count: %d", uid, beforeImMsgId, pageSize);
			try {
				QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
				Where<ImMessage, Long> where = qb.where();
				where.eq("uid", uid);
				if (beforeImMsgId != Long.MAX_VALUE) {
					where.and().lt("sendTime", beforeImMsgId);
				}

				qb.limit(pageSize);
				qb.orderBy("sendTime", false);
				qb.orderBy("msgId", false);
				qb.setWhere(where);

				List<ImMessage> ret = qb.query();
				long msgId = ret.size() > 0 && ret.get(0) != null ? ret.get(0).getMsgId() : -1;
				Logger.debug("MsgRepository", "[queryImMessages] size: %d, firstId: %d", ret.size(), msgId);
				return ret;
			} catch (Exception e) {
				Logger.error("MsgRepository", "[queryImMessages] failed error:%s", e.getMessage());
				return new ArrayList<>();
			}
		}

	/**
	 * Returns every message of the uid whose msgType is one of the list's elements, with no
	 * ordering. Any error is logged at debug level and gives an empty list.
	 */
	public List<ImMessage> queryAllImMessagesByTypes(long uid, List<Integer> imMsgList) {

		try {
			QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
			Where<ImMessage, Long> where = qb.where();
			where.eq("uid", uid)
					.and().in("msgType", imMsgList.toArray());

			return qb.query();
		} catch (Exception e) {
			Logger.debug("MsgRepository", "queryAllImMessages fail");
		}
		return new ArrayList<>();
	}


    /**
     * Adds a LIKE on msgText to the type filter, using msgText as the pattern exactly as given.
     */
    public List<ImMessage> queryImMessagesByTypeAndText(long uid, List<Integer> imMsgList, String msgText) {
        try {
            QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
            Where<ImMessage, Long> where = qb.where();
            where.eq("uid", uid)
                    .and().in("msgType", imMsgList.toArray())
                    .and().like("msgText", msgText);
            return qb.query();
        } catch (Exception e) {
            Logger.debug("MsgRepository", "queryAllImMessages fail");
        }
        return new ArrayList<>();
    }

    /**
     * Finds the uid's message by hmrId and keeps a second ImMessage filled by clone before
     * setMsgType changes the type to IM_RECALL_SEND_MSG. It then writes the changed row and
     * returns (changed row, earlier copy). It returns null when no row matches or anything throws.
     * updateImMessage catches its own errors, so the pair is returned even if that write failed.
     */
    public Pair2<ImMessage,ImMessage> reCallMessage(long id, String msgId){
        Pair2<ImMessage,ImMessage> rspair = null;
        try {
            Logger.debug("MsgRepository", "reCallMessage uid=%d id=%s", id, msgId);
            QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
            qb.where().eq("uid", id).and()
                    .eq("hmrId",msgId);
            ImMessage imMessage = qb.queryForFirst();
            if (null != imMessage){
                Logger.debug("MsgRepository", "reCallMessage imMessage != null");
                ImMessage imMsgOld = new ImMessage();
                imMsgOld.clone(imMessage);
                imMessage.setMsgType(ImMsgType.IM_RECALL_SEND_MSG.getTypeValue());
                rspair = new Pair2<>(imMessage, imMsgOld);
                updateImMessage(imMessage); // 修改召回信息后，更新到db中
            }
            return rspair;
        }catch (Throwable e) {
            Logger.error("MsgRepository", "[reCallMessage] uid: %d, error:%s", id, e.getMessage());
            return null;
        }
    }

	/**
	 * Returns the session's draft, or an empty string when the session is missing, has no draft,
	 * or the lookup fails.
	 */
	public String getDraft(long uid, int fake) {
		Logger.debug("MsgRepository", "getDraft uid:" + uid + " fake:" + fake);
		try {
			ImSession session = imSessionDao.queryForId(ImSession.buildId(uid, fake));
			if (session != null && session.getDraft() != null) {
				return session.getDraft();
			}
		} catch (Exception e) {
			Logger.error("MsgRepository", "getDraft fail , %s", e.getMessage());
		}
		return "";
	}

    /**
     * Updates draft on rows matching uid and fake. This method never creates a session, so nothing
     * is written when no session row exists yet.
     */
    public void updateDraft(long uid, int fake, String draft) {
        try {
            Logger.debug("MsgRepository", "[updateDraft][" + uid + "] draft=" + draft);
            UpdateBuilder<ImSession, String> builder = imSessionDao.updateBuilder();
            Where<ImSession, String> where = builder.where();
            where.eq("uid", uid).and().eq("fake", fake);
            builder.setWhere(where);
            builder.updateColumnValue("draft", draft);
            builder.update();
        } catch (Exception e) {
            Logger.error("MsgRepository", "updateDraft fail , %s", e.getMessage());
        }
    }

	/**
	 * Picks the uid of the newest unread incoming message by msgId, limited to fromSource 0 and
	 * uid above 100. It returns 0 when nothing matches or on failure, so callers read 0 as no such
	 * uid.
	 */
	public Long queryImNewMsgUid(){
		try {
			Logger.debug("MsgRepository", "queryImNewMsgUidFromDb start");
			QueryBuilder<ImMessage, Long> qb = imMessageDao.queryBuilder();
			qb.where().eq("isRead", false)
					.and().eq("isSendByMe", false)
					.and().eq("fromSource", 0)
					.and().gt("uid", 100);
			qb.orderBy("msgId", false);
			ImMessage imMessage = qb.queryForFirst();
			if(null == imMessage){
				return 0l;
			}else {
				return imMessage.getUid();
			}
		}catch (Exception exception){
			Logger.debug("MsgRepository", "queryImNewMsgUidFromDb fail");
			return 0l;
		}
	}

    /**
     * Finds the first message with this hmrId and replaces its fromInfo with a JSON object holding
     * richTxt and bgColor, discarding any earlier fromInfo. It returns the updated message, or
     * null when no row is found or anything fails; a failed lookup is handled like a missing row.
     */
    public ImMessage updateMsgByUniqueMsgId(String richMsgUniqueMsgId, String richTxt, String bgColor) {
        try {
            Logger.debug("MsgRepository", "[updateMsgByUniqueMsgId] uniqueMsgId: %s", richMsgUniqueMsgId);
            ImMessage imMessage = null;
            try {
                QueryBuilder<ImMessage, Long> Builder = imMessageDao.queryBuilder();
                Where<ImMessage, Long> where = Builder.where();
                where.eq("hmrId", richMsgUniqueMsgId);
                imMessage = Builder.queryForFirst();
            } catch (Exception e) {
                Logger.error("MsgRepository", "updateMsgByUniqueMsgId queryForFirst error %s", e.toString());
            }
            if (imMessage != null) {
                Logger.debug("MsgRepository", "[updateMsgByUniqueMsgId]  uid: %d, uniqueMsgId: %s, msgType : %d",
                        imMessage.getUid(), richMsgUniqueMsgId, imMessage.getMsgType());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("richTxt", richTxt);
                jsonObject.put("bgColor", bgColor);
                imMessage.setFromInfo(jsonObject.toJSONString());
                imMessageDao.update(imMessage);
                return imMessage;
            } else {
                Logger.debug("MsgRepository", "updateMsgByUniqueMsgId can't find record updateMsgByUniqueMsgId:%s", richMsgUniqueMsgId);
            }

        } catch (Exception e) {
            Logger.error("MsgRepository", "updateMsgByUniqueMsgId error %s", e.toString());
        }
        return null;
    }

    /**
     * Deletes by uid and msgId, with the parameter id matched against the msgId column. fakeType
     * only chooses which session refreshImSession rebuilds, and the rebuild happens only when a
     * row was actually removed.
     */
    public boolean deleteImMessage(long uid, int fakeType, final long id) {
        Logger.debug("MsgRepository", "deleteImMessage uid=%d msgid=%d", uid, id);
        try {
            DeleteBuilder<ImMessage, Long> Builder = imMessageDao.deleteBuilder();
            Builder.where().eq("uid", uid).and().eq("msgId", id);
            int count = Builder.delete();
            if (count > 0) {
                refreshImSession(uid, fakeType);
            }
            Logger.info("MsgRepository", "message deleted, Uid: %d, count: %d", uid, count);
            return count > 0;
        } catch (Exception e) {
            Logger.error("MsgRepository", "delete message failed:%s", e.getMessage());
        }
        return false;
    }
}
