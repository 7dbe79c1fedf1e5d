/*
 * Exercises CommonTools helpers. getInstance creates an object from a class name and optional
 * constructor arguments held in a JSONArray. Other helpers produce UUIDs, MD5 digests and bounded
 * random numbers. The string and JSON helpers cover splitting, query-string parsing, substring
 * checks, SQL-style quoted lists and filling {key} placeholders.
 */
package com.af.v4.system.plugins.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class CommonToolsTest {

    @Test
    void getInstanceByName() {
        // With no argument array, the no-arg constructor is used, which gives an empty
        // StringBuilder.
        assertEquals("", CommonTools.getInstance("java.lang.StringBuilder").toString());
        // Integer 参数匹配 int 构造参数, String 参数匹配 String 构造参数
        assertEquals(64, ((StringBuilder) CommonTools.getInstance("java.lang.StringBuilder", new JSONArray().put(64))).capacity());
        assertEquals("ab", CommonTools.getInstance("java.lang.StringBuilder", new JSONArray().put("ab")).toString());
        // An unknown class name surfaces as a RuntimeException.
        assertThrows(RuntimeException.class, () -> CommonTools.getInstance("com.example.NoSuchClass"));
    }

    @Test
    void idsAndDigests() {
        assertTrue(CommonTools.getUUID().matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        // With true, the hyphens are dropped and 32 lowercase hex digits remain.
        assertTrue(CommonTools.getUUID(true).matches("[0-9a-f]{32}"));
        // The unsalted form returns the 32-character lowercase hex MD5 of the input.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonTools.md5("abc"));
        String salted = CommonTools.md5("abc", "salt");
        assertTrue(salted.matches("[0-9a-f]{32}"));
        assertNotEquals(CommonTools.md5("abc"), salted);
        // With equal bounds only one value is possible, so the result must be exactly 5.
        assertEquals(5, CommonTools.getRandomNumber(5, 5));
    }

    @Test
    void stringAndJsonHelpers() {
        assertEquals(new JSONArray().put("a").put("b").put("c").toString(), CommonTools.split("a,b,c", ",").toString());
        // "b=" gives an empty value, and a bare key "c" without = also maps to an empty string.
        JSONObject query = CommonTools.url2json("a=1&b=&c");
        assertEquals("1", query.getString("a"));
        assertEquals("", query.getString("b"));
        assertEquals("", query.getString("c"));
        // 值中含有 = (如补齐的 Base64) 时保留完整的值
        assertEquals("YWI=", CommonTools.url2json("t=YWI=&a=1").getString("t"));
        assertTrue(CommonTools.isContains("abcdef", "cd"));
        assertFalse(CommonTools.isContains("abcdef", "x"));
        // Each element, number or string, is wrapped in single quotes and the results are joined
        // by commas.
        assertEquals("'1','2'", CommonTools.union(new JSONArray().put(1).put("2")));
        JSONArray rows = new JSONArray().put(new JSONObject().put("id", "a")).put(new JSONObject().put("id", "b"));
        // With a key, the named field of each JSONObject is quoted instead of the element itself.
        assertEquals("'a','b'", CommonTools.union(rows, "id"));
        // 值中的单引号按 SQL 规则写成两个单引号
        assertEquals("'it''s','b'", CommonTools.union(new JSONArray().put("it's").put("b")));
        assertEquals("'o''k'", CommonTools.union(new JSONArray().put(new JSONObject().put("id", "o'k")), "id"));
        // {name} and {age} are filled from the JSONObject, and the number 18 is written as text.
        assertEquals("张三 is 18", CommonTools.formatStrByParams("{name} is {age}", new JSONObject().put("name", "张三").put("age", 18)));
    }
}
