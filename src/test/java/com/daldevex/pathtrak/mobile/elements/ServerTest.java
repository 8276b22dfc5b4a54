/*
 * Checks that a server hashes a plain password once, keeps an existing digest as it is, and
 * returns features as an array in the order they were set.
 */
package com.daldevex.pathtrak.mobile.elements;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.daldevex.utils.Utils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	@Test
	public void passwordIsHashedOnceAndFeaturesReadBackAsAList() {
		Server server = new Server();
		server.setPassword("return-path");
		String digest = Utils.Md5DigestPassword("return-path");
		assertEquals(digest, server.getPassword());
		// Passing the digest back leaves it unchanged rather than hashing it twice.
		server.setPassword(digest);
		assertEquals(digest, server.getPassword());
		server.setFeatures(Arrays.asList("alarms", "broadcast"));
		assertArrayEquals(new String[] {"alarms", "broadcast"}, server.getFeatures());
	}
}
