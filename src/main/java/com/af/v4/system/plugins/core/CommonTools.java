package com.af.v4.system.plugins.core;

import cn.hutool.core.lang.UUID;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.MD5;

import com.af.v4.system.plugins.calculate.CalculateUtil;
import com.af.v4.system.plugins.calculate.NumberUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 工具类
 **/

public class CommonTools {

    /**
     * @param className 对象路径
     * @param param 参数集
     * @desc 获取对象instance
     **/
    public static Object getInstance(String className, JSONArray param) {
        // 获取类
        Class<?> classInstance;
        try {
            // Lookup failures are rethrown as unchecked exceptions. Class.forName also runs the
            // class's static initialiser.
            classInstance = Class.forName(className);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // 设置方法参数
        Object instance;
        // A null or empty param array selects the no-argument constructor.
        if (param == null || param.length() <= 0) {
            try {
                Constructor<?> init = classInstance.getDeclaredConstructor();
                // setAccessible allows private constructors to be used as well.
                init.setAccessible(true);
                instance = init.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            Object[] objects = new Object[param.length()];
            Class<?>[] paramClasses = new Class<?>[param.length()];
            for (int i = 0; i < param.length(); i++) {
                objects[i] = param.get(i);
                Class<?> clazz = objects[i].getClass();
                try {
                    // 包装类型取其对应的基本类型
                    Field f = clazz.getDeclaredField("TYPE");
                    paramClasses[i] = (Class<?>) f.get(null);
                } catch (NoSuchFieldException ex) {
                    paramClasses[i] = clazz;
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            }
            try {
                Constructor<?> init = classInstance.getDeclaredConstructor(paramClasses);
                init.setAccessible(true);
                instance = init.newInstance(objects);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    /**
     * @param className 对象路径
     * @desc 获取对象instance
     **/
    public static Object getInstance(String className) {
        return getInstance(className, null);
    }

    /**
     * @param isSimple 是否为简洁模式, 默认为false
     * @desc 获取UUID
     **/
    public static String getUUID(Boolean isSimple) {
        // isSimple true gives 32 hex digits without hyphens, and false gives the hyphenated
        // 36-character form. A null Boolean fails when it is unboxed.
        return UUID.fastUUID().toString(isSimple);
    }

    /**
     * @desc 获取UUID
     **/
    public static String getUUID() {
        return getUUID(false);
    }

    /**
     * @param param 入参
     * @desc 获取MD5摘要
     **/
    public static String md5(String param) {
        // Returns the digest as 32 hex characters.
        return MD5.create().digestHex(param);
    }

    /**
     * @param salt 加盐
     * @param param 入参
     * @desc 获取MD5摘要
     **/
    public static String md5(String param, String salt) {
        // The salt is encoded as UTF-8 before hashing. A null salt throws NullPointerException.
        return MD5.create().setSalt(salt.getBytes(StandardCharsets.UTF_8)).digestHex(param);
    }


    /**
     * 生成随机数
     */
    public static int getRandomNumber(Integer min, Integer max) {
        // RandomUtil.randomInt excludes its upper bound, so max + 1 makes max inclusive: (1, 6)
        // yields 1 to 6. max must stay below Integer.MAX_VALUE, or the bound overflows.
        return RandomUtil.randomInt(min, max + 1);
    }

    /**
     * 是否是数字型的字符串
     *
     * @param str 字符串
     * @return true-是数字, false-不是数字
     */
    @Deprecated(since = "1.0.0-M2")
    public static boolean isNumeric(String str) {
        return NumberUtil.isNumeric(str);
    }

    /**
     * 两个数字相加
     *
     * @param num1 数字1
     * @param num2 数字2
     * @return 相加的结果
     */
    @Deprecated(since = "1.0.0-M2")
    public static BigDecimal add(Object num1, Object num2) {
        // These deprecated wrappers keep CalculateUtil's defaults of 4 decimal places rounded
        // DOWN.
        return CalculateUtil.add(num1, num2);
    }

    /**
     * 两个数字相加
     *
     * @param num1  数字1
     * @param num2  数字2
     * @param scale 取几位小数
     * @return 相加的结果
     */
    @Deprecated(since = "1.0.0-M2")
    public static BigDecimal add(Object num1, Object num2, int scale) {
        return CalculateUtil.add(num1, num2, scale);
    }

    /**
     * 两个数字相减
     *
     * @param num1 被减数
     * @param num2 减数
     * @return 相减的结果
     */
    @Deprecated(since = "1.0.0-M2")
    public static BigDecimal sub(Object num1, Object num2) {
        return CalculateUtil.sub(num1, num2);
    }

    /**
     * 两个数字相减
     *
     * @param num1  被减数
     * @param num2  减数
     * @param scale 取几位小数
     * @return 相减的结果
     */
    @Deprecated(since = "1.0.0-M2")
    public static BigDecimal sub(Object num1, Object num2, int scale) {
        return CalculateUtil.sub(num1, num2, scale);
    }

    /**
     * 两个数字相乘
     *
     * @param num1 数字1
     * @param num2 数字2
     * @return 相乘的结果
     */
    @Deprecated(since = "1.0.0-M2")
    public static BigDecimal mul(Object num1, Object num2) {
        return CalculateUtil.mul(num1, num2);
    }

    /**
     * 两个数字相乘
     *
     * @param num1  数字1
     * @param num2  数字2
     * @param scale 取几位小数
     * @return 相乘的结果
     */
    @Deprecated(since = "1.0.0-M2")
    public static BigDecimal mul(Object num1, Object num2, int scale) {
        return CalculateUtil.mul(num1, num2, scale);
    }

    /**
     * 两个数字相除
     *
     * @param num1 被除数
     * @param num2 除数
     * @return 相除的结果
     */
    @Deprecated(since = "1.0.0-M2")
    public static BigDecimal div(Object num1, Object num2) {
        return CalculateUtil.div(num1, num2);
    }

    /**
     * 两个数字相除
     *
     * @param num1  被除数
     * @param num2  除数
     * @param scale 取几位小数
     * @return 相除的结果
     */
    @Deprecated(since = "1.0.0-M2")
    public static BigDecimal div(Object num1, Object num2, int scale) {
        return CalculateUtil.div(num1, num2, scale);
    }

    /**
     * 字符串切割, 返回json数据
     *
     * @param str       待切割字符串
     * @param separator 分隔符
     * @return 切割结果
     */
    public static JSONArray split(String str, String separator) {
        return new JSONArray(StrUtil.split(str, separator));
    }

    /**
     * 处理url传递过来的参数
     */
    public static JSONObject url2json(String urlParams) {
        JSONObject result = new JSONObject();
        // Values are stored as given, without URL decoding. A pair without '=' maps to "", a
        // repeated key keeps its last value, and an empty input yields the single key "".
        String[] split = urlParams.split("&");
        for (String s : split) {
            // The limit of 2 keeps any later '=' inside the value, so "a=b=c" gives a -> "b=c".
            String[] mapEntry = s.split("=", 2);
            String value = "";
            if (mapEntry.length > 1) {
                value = mapEntry[1];
            }
            result.put(mapEntry[0], value);
        }
        return result;
    }

    public static boolean isContains(String str, String searchStr) {
        // Hutool's contains returns false when either argument is null.
        return StrUtil.contains(str, searchStr);
    }

    public static String union(JSONArray array) {
        StringBuilder result = new StringBuilder();
        // Each item is quoted and its single quotes are doubled, so [a, O'k] gives 'a','O''k'. An
        // empty array leaves no trailing comma to delete, so deleteCharAt throws.
        array.forEach(item -> result.append("'").append(String.valueOf(item).replace("'", "''")).append("',"));
        // 移除最后的,
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    public static String union(JSONArray array, String column) {
        StringBuilder result = new StringBuilder();
        array.forEach(item -> {
            // Every item must be a JSONObject that holds column; otherwise the cast or the get
            // call throws.
            JSONObject o = (JSONObject) item;
            result.append("'").append(String.valueOf(o.get(column)).replace("'", "''")).append("',");
        });
        // 移除最后的,
        result.deleteCharAt(result.length() - 1);
        return result.toString();
    }

    public static String formatStrByParams(String str, JSONObject params) {
        Set<String> keys = params.keySet();
        for (String key : keys) {
            // Each {key} placeholder is replaced, and unknown placeholders stay in the text. Key
            // order is not fixed, so a substituted value that itself contains {other} may or may
            // not be expanded.
            str = str.replace("{" + key + "}", params.get(key).toString());
        }
        return str;
    }

}
