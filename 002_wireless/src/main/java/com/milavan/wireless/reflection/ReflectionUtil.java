/*
 * Wraps Java reflection so that class, method and field lookups, invocations and instance creation
 * report failures through a Result instead of throwing. Name-based calls chain these steps: the
 * class is resolved with Class.forName, parameter types are taken from the caller or derived from
 * the arguments, the public method is found and then invoked, and the first failing step's Result
 * is returned with its error code. The codes separate class (400), object (401), method (402),
 * field read (403) and invocation (404) failures.
 */
package com.milavan.wireless.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 反射辅助工具类
 */
public class ReflectionUtil {

    public static final int RESULT_CLASS_ERROR = 400;
    public static final int RESULT_OBJECT_ERROR = 401;
    public static final int RESULT_METHOD_ERROR = 402;
    public static final int RESULT_FIELD_ERROR = 403;
    public static final int RESULT_INVOKE_ERROR = 404;

    public static Result exeStaticMethod(String className, String methodName, Object[] objects) {

        return exeStaticMethod(className, methodName, objects, null);
    }

    /**
     * A null instance means the method is invoked as static; an instance method then fails with
     * RESULT_INVOKE_ERROR.
     */
    public static Result exeStaticMethod(String className, String methodName, Object[] objects, Class[] classes) {
        return exeMethod(null, className, methodName, objects, classes);
    }

    public static Result exeMethod(Object clsInstance, String methodName, Object[] objects) {

        // The class comes from the instance's runtime class, so clsInstance must not be null.
        return exeMethod(clsInstance, clsInstance.getClass().getName(), methodName, objects, null);
    }

    public static Result exeMethod(Object clsInstance, String methodName, Object[] objects, Class[] classes) {

        return exeMethod(clsInstance, clsInstance.getClass().getName(), methodName, objects, classes);
    }

    public static Result exeMethod(Object classInstance, String className, String methodName, Object[] objects, Class[] classes) {
        Result classResult = getClassByName(className);

        if (!classResult.isSuccess()) {
            return classResult;
        }

        // With null classes the types come from the arguments' runtime classes, which must match
        // the declared parameter types exactly: an ArrayList argument does not find a method
        // declared with List.
        classes = parseClasssByObjects(objects, classes);

        Result methodResult = getMethodByName(classResult.getClsResult(), methodName, classes);

        if (!methodResult.isSuccess()) {
            return methodResult;
        }

        return exeMethod(methodResult.getMethodResult(), classInstance, objects);
    }

    /**
     * Passes no instance, so only static fields can be read; an instance field fails with
     * RESULT_FIELD_ERROR.
     */
    public static Result getStaticFieldValue(String className, String fieldName) {

        return getFieldValue(null, className, fieldName);
    }

    public static Result getFieldValue(Object classInstance, String className, String fieldName) {

        Result classResult = getClassByName(className);

        if (!classResult.isSuccess()) {
            return classResult;
        }

        Result fieldResult = getFieldByName(classResult.getClsResult(), fieldName);

        if (!fieldResult.isSuccess()) {
            return fieldResult;
        }

        // The lookup Result is reused, so on success it carries both the Field and its value in
        // objResult.
        Object object = null;

        try {
            object = fieldResult.getFieldResult().get(classInstance);
            fieldResult.setSuccess(true);
            fieldResult.setObjResult(object);

        } catch (Exception e) {
            fieldResult.setSuccess(false);
            fieldResult.setErrorCode(RESULT_FIELD_ERROR);
            fieldResult.setErrorMessage(e.getMessage());
        }

        return fieldResult;
    }

    public static Result getClassByName(String clsName) {
        Result result = new Result();

        Class<?> cls = null;
        try {
            // Class.forName uses the caller's class loader; a missing class becomes
            // RESULT_CLASS_ERROR.
            cls = Class.forName(clsName);
            result.setSuccess(true);
            result.setClsResult(cls);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorCode(RESULT_CLASS_ERROR);
            result.setErrorMessage(e.getMessage());
        }

        return result;
    }

    public static Result exeMethod(Method method, Object classInstance, Object[] objects) {
        Result result = new Result();

        try {
            // Exceptions thrown by the invoked method itself arrive wrapped by reflection and are
            // reported the same way as access errors, as RESULT_INVOKE_ERROR.
            // The handlers are often anonymous classes, whose public methods are not accessible
            // from this package without this.
            method.setAccessible(true);
            Object objResult = method.invoke(classInstance, objects);
            result.setSuccess(true);
            result.setObjResult(objResult);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorCode(RESULT_INVOKE_ERROR);
            result.setErrorMessage(e.getMessage());
        }

        return result;
    }

    public static Result getMethodByName(Class<?> cls, String methodName, Class[] classes) {
        Result result = new Result();

        Method method = null;
        try {
            // getMethod searches public methods, inherited ones included, matching parameter types
            // exactly; a null classes array means no parameters.
            method = cls.getMethod(methodName, classes);
            result.setSuccess(true);
            result.setMethodResult(method);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorCode(RESULT_METHOD_ERROR);
            result.setErrorMessage(e.getMessage());
        }

        return result;
    }

    public static Result getFieldByName(Class<?> cls, String fieldName) {
        Result result = new Result();

        Field field = null;
        try {
            field = cls.getField(fieldName);
            result.setSuccess(true);
            result.setFieldResult(field);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorCode(RESULT_METHOD_ERROR);
            result.setErrorMessage(e.getMessage());
        }

        // 如果第一次没有找到
        if (!result.isSuccess()) {
            try {
                field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                result.setSuccess(true);
                result.setFieldResult(field);
            } catch (Exception e) {
                result.setSuccess(false);
                result.setErrorCode(RESULT_FIELD_ERROR);
                result.setErrorMessage(e.getMessage());
            }
        }

        return result;
    }

    public static Result createInterfaceProxyInstance(String interfaceName, BaseInvocationHandler handler) {
        Result result = getClassByName(interfaceName);

        if (!result.isSuccess()) {
            return result;
        }

        // The proxy implements just that one interface and uses its class loader; the class Result
        // is reused, so on success it also holds the interface in clsResult.
        Object proxy = Proxy.newProxyInstance(result.getClsResult().getClassLoader(), new Class[]{result.getClsResult()}, handler);
        if (proxy != null) {
            result.setSuccess(true);
            result.setObjResult(proxy);
        } else {
            result.setSuccess(false);
            result.setErrorCode(RESULT_OBJECT_ERROR);
            result.setErrorMessage("proxy.newProxyInstance error");
        }

        return result;
    }

    public static Result createClassInstance(String clsName) {
        Result result = getClassByName(clsName);

        if (!result.isSuccess()) {
            return result;
        }

        Object instance = null;
        try {
            // Needs an accessible no-argument constructor; any failure, including an exception
            // from the constructor, is reported as RESULT_CLASS_ERROR.
            instance = result.getClsResult().newInstance();
            result.setSuccess(true);
            result.setObjResult(instance);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorCode(RESULT_CLASS_ERROR);
            result.setErrorMessage(e.getMessage());
        }

        return result;
    }

    public static Class[] parseClasssByObjects(Object[] objects, Class[] classes) {
        // Runs only when classes is null; objects must then be non-null with no null element,
        // since getClass is called on each one.
        if (classes == null) {
            classes = new Class[objects.length];

            for (int i = 0; i < objects.length; i++) {
                classes[i] = objects[i].getClass();
            }
        }

        return classes;
    }

    /**
     * Outcome of one reflection step: a success flag, the produced object, class, method or field,
     * and an error code and message on failure; fields start as false, null and 0.
     */
    public static class Result {
        private boolean success;
        private Object objResult;
        private Class<?> clsResult;
        private Method methodResult;
        private Field fieldResult;

        private int errorCode;
        private String errorMessage;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public Object getObjResult() {
            return objResult;
        }

        public void setObjResult(Object objResult) {
            this.objResult = objResult;
        }

        public Class<?> getClsResult() {
            return clsResult;
        }

        public void setClsResult(Class<?> clsResult) {
            this.clsResult = clsResult;
        }

        public Method getMethodResult() {
            return methodResult;
        }

        public void setMethodResult(Method methodResult) {
            this.methodResult = methodResult;
        }

        public Field getFieldResult() {
            return fieldResult;
        }

        public void setFieldResult(Field fieldResult) {
            this.fieldResult = fieldResult;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

    }

}
