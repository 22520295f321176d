/*
 * Reports whether Class.forName can load the named class, printing the stack trace and returning
 * false when it cannot.
 */
package com.obvadex.zkad.nomixutils;

public class ReflectUtils
{

    public static boolean classIsExist(String className) {

        boolean isExist = false;
        try {
            Class.forName(className);
            isExist = true;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isExist;
    }
}
