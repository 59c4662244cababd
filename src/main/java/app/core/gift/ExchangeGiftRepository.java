/*
 * Stores gift exchange records in an ORMLite table, marked as received or sent and keyed for
 * duplicates by direction, uid and usedTime. Paged queries return each direction newest first. A
 * batch save inserts records one by one and trims the oldest rows once the table passes its cap.
 * init must run first, because it creates the dao for a uid; until then the field is null, so each
 * operation's call on it throws inside its try, and the method logs and returns null or false or
 * nothing.
 */
package app.core.gift;

import com.duowan.makefriends.common.provider.gift.data.ExchangeGiftInfo;
import com.duowan.makefriends.framework.util.FP;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.util.List;
import java.util.concurrent.Callable;

import base.log.Logger;

import app.msg.repository.DaoHolder;

public class ExchangeGiftRepository extends DaoHolder {

    /**
     * Assigned by init; the batch callable reads it through getDao.
     */
    public Dao<ExchangeGiftInfo, Integer> exchangeDao;
    /**
     * Cap checked after each successful batch insert; once it is exceeded, DEL_BATCH_COUNT
     * oldest-time deletions run.
     */
    private static final int MAX_EXCHANGEINFO_COUNT = 10000;
    private static final int DEL_BATCH_COUNT = 1000;

    public ExchangeGiftRepository(ConnectionSource connectionSource) {
        super(connectionSource);
    }

    public static Dao getDao(ExchangeGiftRepository repository) {
        return repository.exchangeDao;
    }

    /**
     * 分页获取收到礼物的信息
     */
    public List<ExchangeGiftInfo> getRecvInfoByPage(int curPage, int size) {
        try {
            QueryBuilder<ExchangeGiftInfo, Integer> qb = exchangeDao.queryBuilder();
            qb.where().eq("isRecved", true);
            qb.orderBy("usedTime", false);
            // curPage is used directly as the number of rows skipped, not multiplied by size:
            // curPage 40 with size 20 returns the 41st to 60th newest received rows.
            qb.offset((long) curPage);
            qb.limit((long) size);
            return qb.query();
        } catch (Exception e) {
            Logger.debug("ExchangeGiftRepository", "getRecvInfoByPage fail for message:%s", e.getMessage());
        }
        // Any failure yields null rather than an empty list, so callers must check for null.
        return null;
    }

    /**
     * 保存一条兑换信息，已存在时不保存
     */
    public boolean saveExchangeInfo(ExchangeGiftInfo info) {
        if (info == null) {
            Logger.debug("ExchangeGiftRepository", "save exchangeInfo fail for null info");
            return false;
        }
        try {
            QueryBuilder<ExchangeGiftInfo, Integer> qb = exchangeDao.queryBuilder();
            // A record counts as a duplicate when direction, uid and usedTime all match; a match
            // returns false without writing anything.
            qb.where().eq("isRecved", info.isRecved).and().eq("uid", info.uid).and().eq("usedTime", info.usedTime);
            ExchangeGiftInfo exchangeGiftInfo = qb.queryForFirst();
            if (exchangeGiftInfo == null) {
                int status = exchangeDao.create(info);
                // create returns the number of rows inserted, and anything other than 1 is treated
                // as failure.
                if (status != 1) {
                    Logger.debug("ExchangeGiftRepository", "saveExchangeInfo fail,info:%s", info.toString());
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.debug("ExchangeGiftRepository", "save ExchangeInfo fail for:%s,info:%s", e.toString(), info.toString());
            return false;
        }
        return true;
    }

    /**
     * 删除最早的兑换信息
     */
    public void deleteLastInfo() {
        try {
            QueryBuilder<ExchangeGiftInfo, Integer> qb = exchangeDao.queryBuilder();
            // The minimum is taken over the whole table, across both received and sent rows.
            qb.selectRaw("MIN(usedTime)");
            GenericRawResults<String[]> rawResults = exchangeDao.queryRaw(qb.prepareStatementString());
            String[] results = rawResults.getFirstResult();
            if (results.length == 0) {
                return;
            }
            // Long.parseLong throws on a null or non-numeric column value, and the catch below
            // logs it.
            long time = Long.parseLong(results[0]);
            DeleteBuilder<ExchangeGiftInfo, Integer> db = exchangeDao.deleteBuilder();
            // Deletes every row with that time in either direction, so one call can remove several
            // rows.
            db.where().eq("usedTime", time);
            db.delete();
            Logger.debug("ExchangeGiftRepository", "deleteLastInfo time:%d", time);
        } catch (Exception e) {
            Logger.debug("ExchangeGiftRepository", "deleteLastInfo fail for:%s", e.getMessage());
        }
    }

    /**
     * 分页获取送出礼物的信息
     */
    public List<ExchangeGiftInfo> getSendInfoByPage(int curPage, int size) {
        try {
            QueryBuilder<ExchangeGiftInfo, Integer> qb = exchangeDao.queryBuilder();
            qb.where().eq("isRecved", false);
            qb.orderBy("usedTime", false);
            qb.offset((long) curPage);
            qb.limit((long) size);
            return qb.query();
        } catch (Exception e) {
            Logger.debug("ExchangeGiftRepository", "getSendInfoByPage fail for message:%s", e.getMessage());
        }
        return null;
    }

    /**
     * 批量保存兑换信息
     */
    public boolean saveExchangeInfos(final List<ExchangeGiftInfo> list) {
        boolean ret = false;
        // An empty list is logged and returns false without opening a batch.
        if (FP.isEmptyCollection(list)) {
            Logger.debug("ExchangeGiftRepository", "saveExchangeInfos fail for empty list");
            return false;
        }
        try {
            Callable<Boolean> callable = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // count starts at the current row count and grows with each successful save.
                    // After each trim it is re-read from the table, so deletions lower it again.
                    long count = getDao(ExchangeGiftRepository.this).countOf();
                    boolean ret = true;
                    for (int i = 0; i < list.size(); i++) {
                        ExchangeGiftInfo info = list.get(i);
                        if (info != null) {
                            // Duplicates fail here and make the overall result false, but the loop
                            // goes on with the remaining elements.
                            if (!saveExchangeInfo(info)) {
                                ret = false;
                                Logger.debug("ExchangeGiftRepository", "saveExchangeInfos fail index:%d", i);
                            } else {
                                count++;
                                //  大于一定数量就删除
                                if (count > MAX_EXCHANGEINFO_COUNT) {
                                    for (int j = 0; j < DEL_BATCH_COUNT; j++) {
                                        deleteLastInfo();
                                    }
                                    count = getDao(ExchangeGiftRepository.this).countOf();
                                }
                            }
                        } else {
                            // A null element is only logged and skipped; it does not change the
                            // result.
                            Logger.debug("ExchangeGiftRepository", "saveExchangeInfos stop index:%d", i);
                        }
                    }
                    return ret;
                }
            };
            // Runs the whole loop through ORMLite's batch-task call; if it throws, ret stays
            // false.
            ret = exchangeDao.callBatchTasks(callable);
        } catch (Exception e) {
            Logger.error("ExchangeGiftRepository", "saveExchangeInfos fail exception: " + e);
        }
        return ret;
    }

    /**
     * Sets the uid before recreating the dao; if recreation throws, the field keeps its previous
     * value and the error is only logged.
     */
    public void init(long uid){
        Logger.debug("ExchangeGiftRepository", "init,uid:%d", uid);
        try {
            setUid(uid);
            exchangeDao = recreateDao(exchangeDao, ExchangeGiftInfo.class);
        } catch (Exception e) {
            Logger.error("ExchangeGiftRepository", "create exchange dao failed,msg " + e);
        }
    }
}
