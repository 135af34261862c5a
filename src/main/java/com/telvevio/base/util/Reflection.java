/*
 * Builds a reflective call step by step. The constructor sets the method name and the instance
 * target, and setStatic switches to a named class with no target. Each addParam appends a
 * parameter type and an argument in order. execute looks up a public method with exactly those
 * types and invokes it.
 */
package com.telvevio.base.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Reflection {

    /** Calls one public method by name, on a target or, after setStatic, on a class. */
    public static class MethodBuilder {
        private Object mTarget;
        private Class<?> mClass;
        private final String mName;
        private final List<Class<?>> mTypes = new ArrayList<Class<?>>();
        private final List<Object> mArgs = new ArrayList<Object>();

        public MethodBuilder(Object target, String name) {
            mTarget = target;
            // A null target leaves no class, so setStatic has to be called before execute.
            mClass = target != null ? target.getClass() : null;
            mName = name;
        }

        public MethodBuilder setStatic(String className) throws Exception {
            mClass = Class.forName(className);
            mTarget = null;
            return this;
        }

        public MethodBuilder addParam(Class<?> type, Object value) {
            mTypes.add(type);
            mArgs.add(value);
            return this;
        }

        /** Throws the invoked method's own exception, not its InvocationTargetException wrapper. */
        public Object execute() throws Exception {
            // getMethod needs the declared types exactly; for example, an int parameter must be
            // added as int.class, not Integer.class.
            Method method = mClass.getMethod(mName, mTypes.toArray(new Class<?>[0]));
            try {
                return method.invoke(mTarget, mArgs.toArray());
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Exception) {
                    throw (Exception) e.getCause();
                }
                throw e;
            }
        }
    }
}
