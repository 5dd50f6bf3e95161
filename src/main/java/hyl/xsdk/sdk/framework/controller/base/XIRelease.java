/*
 * Single-method contract: implementers free the resources and references they hold in
 * xReleaseReference.
 */
package hyl.xsdk.sdk.framework.controller.base;

/**
 * 长期存在的工具(socket、消息队列等)释放资源和引用的接口
 */
public interface XIRelease {
    void xReleaseReference();
}
