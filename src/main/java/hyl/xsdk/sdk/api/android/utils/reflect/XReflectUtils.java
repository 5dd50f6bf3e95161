/*
 * Reads runtime annotations from an object's class, or from a declared field or no-argument method
 * found by walking up the class hierarchy. The two lookup methods share one loop: each class is
 * checked in turn and the first annotation found is returned. The walk stops after stopClass or at
 * the top of the hierarchy.
 */
package hyl.xsdk.sdk.api.android.utils.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具: 读取类, 字段, 方法上的注解(注解需 RUNTIME 保留)
 */
public class XReflectUtils {

    /**
     * 对象的类上是否有此注解
     */
    public static boolean isAnnotationObject(Object obj, Class<? extends Annotation> annotationClass) {
        // Annotations on superclasses count only when the annotation type is marked @Inherited.
        return obj.getClass().isAnnotationPresent(annotationClass);
    }

    /**
     * 对象的类上的注解, 没有时为null
     */
    public static <A extends Annotation> A getObjectAnnotation(Object obj, Class<A> annotationClass) {
        return obj.getClass().getAnnotation(annotationClass);
    }

    /**
     * 从对象的类往父类找名为 fieldName 的字段(到 stopClass 为止, 含 stopClass), 返回其注解, 没有时为null
     */
    public static <A extends Annotation> A getFieldAnnotation(Object obj, String fieldName, Class<A> annotationClass, Class<?> stopClass) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredField sees private fields, but only those declared in class c itself,
                // which is why the loop climbs through superclasses.
                Field field = c.getDeclaredField(fieldName);
                A a = field.getAnnotation(annotationClass);
                // A matching field without the annotation does not end the search; a same-named
                // field higher up is still checked.
                if (a != null) return a;
            } catch (NoSuchFieldException e) {
                // 在父类中继续找
            }
            // This check comes after the lookup, so stopClass itself is searched. A stopClass that
            // is not an ancestor lets the walk run up to Object.
            if (c == stopClass) break;
        }
        return null;
    }

    /**
     * 从对象的类往父类找名为 methodName 的无参方法(到 stopClass 为止, 含 stopClass), 返回其注解, 没有时为null
     */
    public static <A extends Annotation> A getMethodAnnotation(Object obj, String methodName, Class<A> annotationClass, Class<?> stopClass) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // Only a method with no parameters matches; an overload that takes arguments is
                // never found.
                Method method = c.getDeclaredMethod(methodName);
                A a = method.getAnnotation(annotationClass);
                if (a != null) return a;
            } catch (NoSuchMethodException e) {
                // 在父类中继续找
            }
            if (c == stopClass) break;
        }
        return null;
    }
}
