/*
 * Checks App's stored values in one Robolectric run. setName and setAuth replace what was there,
 * and getAuth parses the stored JSON back into an AuthResult. Each setNoticeTip call adds one, and
 * the static put, get, getToken and clear share one key-value store.
 */
package com.selbevia.baobei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.selbevia.baobei.model.AuthResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void localStoreKeepsNameAuthTipAndShareData() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.setName("小明");
        assertEquals("小明", app.getName());
        app.setName("小红");
        assertEquals("小红", app.getName());

        app.setAuth("{\"token\":\"t1\",\"tokenName\":\"Authorization\",\"userid\":\"u1\"}");
        assertEquals("t1", app.getAuth().getToken());
        assertEquals("Authorization", app.getAuth().getTokenName());
        assertEquals("u1", app.getAuth().getUserid());
        AuthResult next = new AuthResult();
        next.setToken("t2");
        app.setAuth(JSONObject.toJSONString(next));
        assertEquals("t2", app.getAuth().getToken());

        app.setNoticeTip();
        app.setNoticeTip();
        // Two calls give 2, so a fresh App starts the count at zero.
        assertEquals(2, (int) app.getNoticeTip());

        App.put("token", "abc");
        assertEquals("abc", App.get("token"));
        // getToken reads the same "token" entry that put wrote.
        assertEquals("abc", App.getToken());
        App.clear();
        assertNull(App.get("token"));
    }
}
