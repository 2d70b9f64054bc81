/*
 * Checks IntentUtil's conversions. bundleToJson copies String and int values under their keys and
 * turns a null bundle into an empty object. mapToBundle stores a map value as a String extra
 * verbatim, without parsing JSON text.
 */
package com.renlaro.gene;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilTest {
    @Test
    public void bundleToJsonAndMapToBundle() throws Exception {
        Bundle b = new Bundle();
        b.putString("router", "/home");
        b.putInt("n", 3);
        var json = IntentUtil.bundleToJson(b);
        assertEquals("/home 3", json.getString("router") + " " + json.getInt("n"));
        assertEquals("{}", IntentUtil.bundleToJson(null).toString());
        Bundle m = IntentUtil.mapToBundle(Map.of("args", "{\"id\":1}"));
        assertEquals("{\"id\":1}", m.getString("args"));
    }
}
