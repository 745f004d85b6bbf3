/*
 * Room DAO for the swan_cache2 table: batch insert of CacheBean rows, and select or delete of the
 * rows whose type column equals a given string.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.fenrivel.hulopro.db.model.CacheBean;

import java.util.List;

/**
 * 缓存管理类，维护缓存记录的操作
 */
@Dao
public interface CacheDao {

    /**
     * 添加缓存记录
     */
    @Insert
    void insert(CacheBean... cacheBeans);

    @Query("SELECT * FROM swan_cache2 WHERE type = :type")
    List<CacheBean> queryByType(String type);

    @Query("DELETE FROM swan_cache2 WHERE type = :type")
    void deleteByType(String type);
}
