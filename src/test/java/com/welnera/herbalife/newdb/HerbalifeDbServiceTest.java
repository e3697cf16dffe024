/*
 * Checks that the database service saves users by id, that a second save with the same id replaces
 * the first, and that loading an unknown id gives null.
 */
package com.welnera.herbalife.newdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welnera.herbalife.model.UserInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HerbalifeDbServiceTest {

    @Before
    public void freshService() throws Exception {
        // The service keeps the session of the first application it saw.
        Field instance = HerbalifeDbService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the private static instance so getInstance() opens a new session for this test's
        // application.
        instance.set(null, null);
    }

    private static UserInfoEntity user(int id, String name, float height) {
        UserInfoEntity user = new UserInfoEntity();
        user.setId(id);
        user.setUsername(name);
        user.setHeight(height);
        // Every user gets the same birthdate, so the later assert shows that the replacing save
        // kept it.
        user.setBirthdate("1990-05-01");
        return user;
    }

    @Test
    public void savesAndLoadsUsersById() {
        HerbalifeDbService service = HerbalifeDbService.getInstance();
        service.saveUserInfoEntity(user(12, "张三", 170f));
        service.saveUserInfoEntity(user(13, "李四", 160f));
        // The second save of id 12 changes both name and height, and the load must return these
        // newer values.
        service.saveUserInfoEntity(user(12, "张三丰", 171f));

        UserInfoEntity loaded = service.loadUserInfoEntity(12);
        assertEquals("张三丰", loaded.getUsername());
        assertEquals(171f, loaded.getHeight(), 0.001f);
        assertEquals("1990-05-01", loaded.getBirthdate());
        assertEquals("李四", service.loadUserInfoEntity(13).getUsername());
        // No user 14 was ever saved.
        assertNull(service.loadUserInfoEntity(14));
    }
}
