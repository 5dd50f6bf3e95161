/*
 * Plain holder with two public String fields and no behaviour.
 */
package hyl.xsdk.java_run.fanshe;

public class Bean_A {
    public String A;
    public String AA;
}
