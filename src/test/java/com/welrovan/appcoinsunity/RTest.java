/*
 * Checks under Robolectric that each public field of each public nested class of the generated R
 * resolves to the resource of that type and name, then spot-checks two values.
 */
package com.welrovan.appcoinsunity;

import static org.junit.Assert.*;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    @Test
    public void eachIdResolvesToTheResourceOfItsName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> type : R.class.getClasses()) {
            for (Field id : type.getFields()) {
                // For example R.string.skip must give com.welrovan.appcoinsunity:string/skip;
                // getInt(null) reads the field as static.
                assertEquals("com.welrovan.appcoinsunity:" + type.getSimpleName() + "/" + id.getName(),
                        resources.getResourceName(id.getInt(null)));
            }
        }
        assertTrue(resources.getBoolean(R.bool.APPCOINS_ENABLE_POA));
        assertEquals("Skip", resources.getString(R.string.skip));
    }
}
