/*
 * Room DAO for swan_record2, rows that pair a serverIp with a success time and a fail time:
 * insert, delete by address, and two ranked reads of the rows whose success time, or fail time,
 * leads the other by most.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.fenrivel.hulopro.db.model.ServerRecordBean;

import java.util.List;

/**
 * 管理 ip 解析出的所有ip地址，以及各个ip 的成功时间与失败时间
 */

@Dao
public interface ServerRecordDao {
    /**
     * 获取成功时间大于失败时间的记录，按两者差值降序取前几条
     */
    @Query("SELECT * FROM swan_record2 where successTime > failTime and successTime > 0 " +
            "order by successTime - failTime DESC limit :size")
    List<ServerRecordBean> queryFastest(int size);
    /**
     * 获取失败时间大于成功时间的记录，按两者差值降序取前几条
     */
    @Query("SELECT * FROM swan_record2 where failTime > successTime and failTime > 0 " +
            "order by failTime - successTime DESC limit :size")
    List<ServerRecordBean> querySlowest(int size);

    /**
     * 添加记录
     */
    @Insert
    void insert(ServerRecordBean... records);

    /**
     * A null serverIp matches no row, because SQL equality with NULL is never true.
     */
    @Query("DELETE FROM swan_record2 WHERE serverIp = :serverIp")
    void deleteByServerIp(String serverIp);
}
