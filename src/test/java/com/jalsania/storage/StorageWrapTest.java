/*
 * A Robolectric test that registers fake block counts with ShadowStatFs for the data and external
 * storage directories. It checks that StorageWrap reports each size as a block count times
 * ShadowStatFs.BLOCK_SIZE, then that only a mounted external storage state counts as a card being
 * present.
 */
package com.jalsania.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.jalsania.wrap.StorageWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageWrapTest {

    @Test
    public void storageSizesAndSdCardState() {
        // The arguments are total, free and available blocks; the available size is expected to
        // use available rather than free, so 300 blocks here, not 400.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 5000, 2500, 2000);
        long block = ShadowStatFs.BLOCK_SIZE;
        assertEquals(300 * block, StorageWrap.getAvailableInternalSize(""));
        assertEquals(1000 * block, StorageWrap.getTotalInternalSize(""));
        assertEquals(2000 * block, StorageWrap.getAvailableExternalSize(""));
        assertEquals(5000 * block, StorageWrap.getTotalExternalSize(""));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageWrap.isSdCardExist(""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // A read-only mount counts as no card.
        assertFalse(StorageWrap.isSdCardExist(""));
    }
}
