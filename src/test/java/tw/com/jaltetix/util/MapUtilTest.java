/*
 * JUnit checks on MapUtil. The tests copy one fixed map into another, with and without overwriting
 * and with a key list, and check sorted string output. Each test builds fresh maps, so the maps
 * changed by one test never reach another.
 */
package tw.com.jaltetix.util;

import java.util.HashMap;

import junit.framework.TestCase;

public class MapUtilTest extends TestCase {

	public MapUtilTest(String name) {
		super(name);
	}

	/**
	 * Six keys: upper-case A to D plus lower-case a and b. Only "a" also exists in map2.
	 */
	private HashMap getMap1() {
		HashMap map1 = new HashMap();
		map1.put("B", "Bob");
		map1.put("a", "map1a");
		map1.put("D", "mary");
		map1.put("b", "map1b");
		map1.put("C", "John");
		map1.put("A", "Samson");
		return map1;
	}
	
	/**
	 * Holds digit keys and lower-case a and c, so "a" is the one key where overwriting can show.
	 */
	private HashMap getMap2() {
		HashMap map2 = new HashMap();
		map2.put("1", "TW");
		map2.put("2", "CN");
		map2.put("3", "JP");
		map2.put("4", "TH");
		map2.put("a", "map2a");
		map2.put("c", "map2c");
		return map2;
	}
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}


	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}


	/*
	 * Test method for 'tw.com.jaltetix.util.MapUtil.copyTo(Map, Map, boolean)'
	 */
	public void testCopyToMapMapBoolean() {
		HashMap map1 = getMap1();
		HashMap map2 = getMap2(); 
		// The union has 11 keys (6 + 6 - 1 shared). Without overwrite, map2 keeps "map2a" for "a".
		MapUtil.copyTo( map1, map2, false );
		assertTrue( map2.containsKey("A") );
		assertTrue( map2.containsKey("B") );
		assertTrue( map2.containsKey("C") );
		assertTrue( map2.containsKey("D") );
		assertTrue( map2.containsKey("a") );
		assertTrue( map2.containsKey("b") );
		assertTrue( map2.containsKey("c") );
		assertTrue( map2.containsKey("1") );
		assertTrue( map2.containsKey("2") );
		assertTrue( map2.containsKey("3") );
		assertTrue( map2.containsKey("4") );
		assertEquals( "map2a", map2.get("a") );//existed
		
		//with override 
		map1 = getMap1();
		map2 = getMap2(); 
		// With overwrite, "a" takes map1's value "map1a".
		MapUtil.copyTo( map1, map2, true );
		assertTrue( map2.containsKey("A") );
		assertTrue( map2.containsKey("B") );
		assertTrue( map2.containsKey("C") );
		assertTrue( map2.containsKey("D") );
		assertTrue( map2.containsKey("a") );
		assertTrue( map2.containsKey("b") );
		assertTrue( map2.containsKey("c") );
		assertTrue( map2.containsKey("1") );
		assertTrue( map2.containsKey("2") );
		assertTrue( map2.containsKey("3") );
		assertTrue( map2.containsKey("4") );
		assertEquals( map1.get("a"), map2.get("a") );//override
	}

	/*
	 * Test method for 'tw.com.jaltetix.util.MapUtil.copyTo(Map, Map, Object[], boolean)'
	 */
	public void testCopyToMapMapObjectArrayBoolean() {
		HashMap map1 = getMap1();
		HashMap map2 = getMap2(); 
		// "Z" is absent from map1 and is skipped. "a" and "b" are not listed, so "b" never
		// arrives, and "a" keeps map2's value even though overwrite is on.
		String key[] = {
				"A", "B", "C", "D", "1", "Z"
		};
		
		MapUtil.copyTo(map1, map2, key, true );
		
		assertTrue( map2.containsKey("A") );
		assertTrue( map2.containsKey("B") );
		assertTrue( map2.containsKey("C") );
		assertTrue( map2.containsKey("D") );
		assertTrue( map2.containsKey("1") );
		assertTrue( map2.containsKey("2") );
		assertTrue( map2.containsKey("3") );
		assertTrue( map2.containsKey("4") );
		assertTrue( map2.containsKey("a") );
		assertTrue( map2.containsKey("c") );
		assertFalse( map2.containsKey("b") );
		assertFalse( map2.containsKey("Z") );
		assertEquals( "map2a", map2.get("a") );//existed
		
	}

	/*
	 * Test method for 'tw.com.jaltetix.util.MapUtil.toStringByKeyOrder(Map)'
	 */
	public void testToStringByKeyOrder() {
		String out = MapUtil.toStringByKeyOrder( getMap1() );
		// String keys sort by UTF-16 code, and 'A' (65) comes before 'a' (97), so A to D precede a
		// and b.
		assertEquals( "A=Samson,B=Bob,C=John,D=mary,a=map1a,b=map1b", out	); 
	}

}
