/*
 * Binds ORMLite DAOs to tables kept apart for each user: recreateDao drops the cached DAO, creates
 * a table named from the entity class and the current uid if absent, and returns a new DAO bound
 * to it.
 */
package app.msg.repository;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DaoHolder {

    public long uid;
    public final ConnectionSource connectionSource;

    public DaoHolder(ConnectionSource connectionSource) {
        this.connectionSource = connectionSource;
    }

    public final void unregisterDao(Dao<?, ?> dao) {
        if (dao != null) {
            DaoManager.unregisterDao(connectionSource, dao);
        }
    }


    public <T, K> Dao<T, K> recreateDao(Dao<T, K> dao, Class<T> classType) throws SQLException {
        // Unregistering first stops DaoManager from handing back the cached DAO tied to the
        // previous uid's table.
        unregisterDao(dao);
        DatabaseTableConfig<T> config = new DatabaseTableConfig<>(classType,
                tableName(classType, uid), null);
        TableUtils.createTableIfNotExists(connectionSource, config);
        return DaoManager.createDao(connectionSource, config);
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Example: Friend with uid 42 gives the table name Friend_42.
     */
    public String tableName(Class clz, long uid) {
        return String.format("%s_%d", clz.getSimpleName(), uid);
    }
}
