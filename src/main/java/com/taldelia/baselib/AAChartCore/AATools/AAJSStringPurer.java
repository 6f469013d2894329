/*
 * A stateless helper; its private constructor means it is used only through its static method.
 */
package com.taldelia.baselib.AAChartCore.AATools;

/**
 * Prepares JavaScript function text for an option that is passed on inside a string.
 */
public class AAJSStringPurer {

    private AAJSStringPurer() {
    }

    /**
     * Wraps an anonymous function in parentheses, so it reads as an expression, and puts it on one
     * line with its backslashes and double quotes escaped.
     */
    public static String pureAnonymousJSFunctionString(String jsFunctionStr) {
        String pure = "(" + jsFunctionStr + ")";
        // Backslashes are doubled before quotes are escaped, so the backslash added to each quote
        // is not doubled again: a"b becomes a\"b.
        pure = pure.replace("\\", "\\\\").replace("\"", "\\\"");
        pure = pure.replace("\r", "").replace("\n", " ").replace("\t", " ");
        return pure;
    }
}
