/*
 * Robolectric tests built on SdkTestBase and its server, covering the saved-account store's order,
 * overwrite and delete behaviour, and what GetDataImpl returns when the server is not running.
 * Each test reads results straight back from the store or from GetDataImpl, with no screens
 * involved.
 */
package com.sdk.aiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sdk.aiqu.a.UserLoginDao;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.WancmsUserInfo;
import com.sdk.aiqu.util.GetDataImpl;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FoundationsTest extends SdkTestBase {

    @Test
    public void accountStoreKeepsAccountsNewestFirstAndRemovesThem() {
        UserLoginDao store = UserLoginDao.getInstance(RuntimeEnvironment.getApplication());
        // An empty store still returns an account object, whose username is null.
        assertNull(store.getLatestAccount().username);
        store.save("u1", "p1");
        store.save("u2", "p2");
        // Saving u1 again replaces its password and moves it ahead of u2 instead of adding a third
        // entry, hence two accounts with u1 first.
        store.save("u1", "p1b");
        List accounts = store.getAccounts();
        assertEquals(2, accounts.size());
        assertEquals("u1", ((WancmsUserInfo) accounts.get(0)).username);
        assertEquals("p1b", store.getLatestAccount().password);
        assertTrue(store.contains("u2"));
        store.delete("u2");
        assertFalse(store.contains("u2"));
        assertEquals(1, store.getAccounts().size());
    }

    @Test
    public void aDownServerGivesAFailedResultWithItsReasonAndEmptyLists() {
        Context context = RuntimeEnvironment.getApplication();
        // With the server stopped, login must return a code other than 1 with a 网络连接失败 message,
        // and the list calls must give empty lists instead of throwing.
        server.stop();
        ResultCode result = GetDataImpl.getInstance(context).login("demo", "123456", "1.0", "a1", "1");
        assertNotEquals(1, result.code);
        assertTrue(result.msg.startsWith("网络连接失败"));
        assertTrue(GetDataImpl.getInstance(context).getChannelMsg("1").isEmpty());
        assertTrue(GetDataImpl.getInstance(context).checkDeduction("{\"z\":\"demo\",\"mm\":30}").isEmpty());
    }
}
