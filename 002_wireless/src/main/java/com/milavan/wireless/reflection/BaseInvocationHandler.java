/*
 * Routes every call made on a dynamic proxy, built for an interface given by name, to a public
 * method of the same name on the concrete handler subclass. Subclasses may override
 * convertToLocalClass to map foreign parameter and argument types onto their own classes. Setting
 * the class name resolves the class and builds the proxy that getProxyObject exposes.
 */
package com.milavan.wireless.reflection;

import com.alibaba.fastjson.JSON;
import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.locus.util.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public abstract class BaseInvocationHandler implements InvocationHandler {

    private String clsName;
    private Object proxyObject;
    private Class<?> proxyClass;

    public BaseInvocationHandler(String clsName) {
        setClsName(clsName);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] objects)
            throws Throwable {


        // Only public methods of the handler's own runtime class are searched, with the mapped
        // parameter types; Object methods such as hashCode called on the proxy resolve to the
        // handler's own.
        Class<?>[] classes = method.getParameterTypes();
        // A proxy equals only itself: the handler below is never the proxy it is compared with.
        if ("equals".equals(method.getName()) && classes.length == 1 && classes[0] == Object.class) {
            return proxy == objects[0];
        }

        classes = dealRemoteClassToLocalClass(classes);
        objects = dealRemoteObjsToLocalObjs(objects);

        ReflectionUtil.Result result;

        result = ReflectionUtil.exeMethod(this, method.getName(), objects, classes);
        // Lookup or invoke failures are only logged at debug level, and null is returned to the
        // proxy caller.
        if (result.isSuccess()) {
            LogUtil.d(this.getClass().getSimpleName(), "exe handler method success:" + method.getName());
            return result.getObjResult();
        } else {
            LogUtil.d(this.getClass().getSimpleName(), "exe handler method error:" + method.getName());
            return null;
        }

    }

    /**
     * Returns the local class for a foreign one; null, the default here, keeps the class
     * unchanged.
     */
    protected Class<?> convertToLocalClass(Class<?> remoteCls) {
        return null;
    }

    private Class<?>[] dealRemoteClassToLocalClass(Class<?>[] classes) {
        if (classes == null) {
            classes = new Class[]{};
        }

        for (int i = 0, count = classes.length; i < count; i++) {
            Class<?> cls = classes[i];
            Class<?> localCls = convertToLocalClass(cls);
            if (localCls != null) {
                classes[i] = localCls;
            }
        }

        return classes;
    }

    private Object[] dealRemoteObjsToLocalObjs(Object[] objects) {
        if (objects == null) {
            objects = new Object[]{};
        }

        for (int i = 0, count = objects.length; i < count; i++) {
            Object object = objects[i];
            // Null arguments stay as they are; others are copied into the local class through a
            // fastjson serialize-and-parse round trip.
            if (object != null) {
                Class<?> localCls = convertToLocalClass(object.getClass());
                if (localCls != null) {
                    String json = JSON.toJSONString(object);
                    object = JSON.parseObject(json, localCls);
                    objects[i] = object;
                }
            }
        }

        return objects;
    }

    /**
     * @return the clsName
     */
    public String getClsName() {
        return clsName;
    }

    /**
     * @param clsName the clsName to set
     */
    public void setClsName(String clsName) {
        this.clsName = clsName;

        // Blank names or failed lookups leave earlier proxyClass and proxyObject unchanged;
        // Proxy.newProxyInstance accepts only interfaces.
        if (!StringUtils.isBlank(this.clsName)) {
            ReflectionUtil.Result result = ReflectionUtil.getClassByName(this.clsName);

            if (result.isSuccess()) {
                this.proxyClass = result.getClsResult();
            }

            result = ReflectionUtil.createInterfaceProxyInstance(getClsName(), this);
            if (result.isSuccess()) {
                this.proxyObject = result.getObjResult();
            }
        }
    }

    /**
     * @return the proxyClass
     */
    public Class<?> getProxyClass() {
        return proxyClass;
    }

    /**
     * @return the proxyObject
     */
    public Object getProxyObject() {
        return proxyObject;
    }

}
