/*
 * Exercises ScaleDetailDao over a freshly opened STDatabase. Rows keyed by scale id are replaced
 * on reinsertion and queried per user, and the row with the latest time counts as the recent one.
 * Deletion takes a list of ids that can span users. A database left at another version must still
 * accept and return rows.
 */
package com.welnera.herbalife.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welnera.herbalife.STApp;
import com.welnera.herbalife.db.STDatabase;
import com.welnera.herbalife.model.ScaleDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScaleDetailDaoTest {

    @Before
    public void freshDatabase() throws Exception {
        // The singletons outlive the application of an earlier test.
        STDatabase.getInstance(STApp.getApp()).close();
        // Nulls the private static instance field so the next getInstance() builds a DAO over this
        // test's database rather than the closed one.
        Field instance = ScaleDetailDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static ScaleDetailEntity record(String userId, String scaleId, String time, float weight) {
        ScaleDetailEntity entity = new ScaleDetailEntity();
        entity.setUserId(userId);
        entity.setScaleId(scaleId);
        entity.setTime(time);
        entity.setWeight(weight);
        return entity;
    }

    @Test
    public void keepsRecordsPerUserAndDeletesByIds() {
        ScaleDetailDao dao = ScaleDetailDao.getInstance();
        dao.insertItem(record("7", "s1", "2024-03-01 08:00:00", 61.5f));
        // This scale id contains an apostrophe, so both the insert and the id-list delete must
        // carry it intact.
        dao.insertItem(record("7", "it's-2", "2024-03-02 08:00:00", 61.0f));
        dao.insertItem(record("8", "s3", "2024-03-03 08:00:00", 70.0f));
        // the same id again replaces the row
        dao.insertItem(record("7", "s1", "2024-03-01 08:00:00", 60.5f));

        // it's-2 has user 7's latest time, so it is the recent record even though s1 was written
        // last.
        assertEquals("it's-2", dao.getRecentlyScaleWithUserId("7").getScaleId());
        // Two rows rather than three show that the second insert of s1 replaced its row.
        assertEquals(2, dao.bulkScaleWithUserId("7").size());
        assertEquals("7", dao.getScaleDetailEntityList("7", 1).get(0).getUserId());

        dao.deleteScaleListById(Arrays.asList("it's-2", "s3"));

        ScaleDetailEntity recent = dao.getRecentlyScaleWithUserId("7");
        assertEquals("s1", recent.getScaleId());
        // 60.5 is the weight from the reinsert, so the replacement kept the later values.
        assertEquals(60.5f, recent.getWeight(), 0.001f);
        assertNull(dao.getRecentlyScaleWithUserId("8"));
    }

    @Test
    public void aDatabaseOfAnotherVersionIsBuiltAnew() {
        // Stamps version 2 on the open database and closes it, so the next open meets that stamped
        // version.
        STDatabase.getInstance(STApp.getApp()).getDb(true).setVersion(2);
        STDatabase.getInstance(STApp.getApp()).close();

        ScaleDetailDao.getInstance().insertItem(record("7", "s1", "2024-03-01 08:00:00", 61.5f));
        assertEquals("s1", ScaleDetailDao.getInstance().getRecentlyScaleWithUserId("7").getScaleId());
    }
}
