/*
 * Declares an empty class with no fields, methods or behavior.
 */
package cn.symetor.secontext.test;

public class TestCase {
}
