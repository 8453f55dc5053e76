package ohos.ace.adapter.capability.bridge;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for ArkUI-X's BridgePlugin. It plays ArkUI's part: bridges register under their
 * channel name, ArkUI calls a bridge's public Java methods by name with JSON-typed arguments and
 * sends it messages, and every callMethod goes to whoever listens on the ArkUI side.
 */
public class BridgePlugin {
    private static final Map<String, BridgePlugin> BRIDGES = new HashMap<>();
    private static Consumer<MethodData> arkUiListener = data -> { };
    private IMessageListener messageListener;

    public BridgePlugin(Context context, String bridgeName, int instanceId) {
        BRIDGES.put(bridgeName, this);
    }

    public void setMessageListener(IMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void callMethod(MethodData methodData) {
        arkUiListener.accept(methodData);
    }

    /** ArkUI's side: the bridge registered under this channel name, or null. */
    public static BridgePlugin find(String bridgeName) {
        return BRIDGES.get(bridgeName);
    }

    /** ArkUI's side: receives every callMethod of every bridge. */
    public static void setArkUiListener(Consumer<MethodData> listener) {
        arkUiListener = listener;
    }

    /** ArkUI's side: sends a message to the bridge's listener and returns its reply. */
    public Object sendMessage(Object data) {
        return messageListener.onMessage(data);
    }

    /** ArkUI's side: calls the public method of that name whose parameters take the JSON arguments. */
    public Object call(String methodName, JSONArray args) throws Exception {
        for (Method method : getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName) || types.length != args.length()) {
                continue;
            }
            Object[] values = new Object[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(types[i], args, i);
                }
            } catch (JSONException e) {
                continue;
            }
            try {
                return method.invoke(this, values);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new NoSuchMethodException(methodName + " taking " + args);
    }

    private static Object convert(Class<?> type, JSONArray args, int i) throws JSONException {
        Object value = args.get(i);
        if (type == int.class) {
            return args.getInt(i);
        } else if (type == long.class) {
            return args.getLong(i);
        } else if (type == double.class) {
            return args.getDouble(i);
        } else if (type == boolean.class && value instanceof Boolean) {
            return value;
        } else if (type == String.class && value instanceof String) {
            return value;
        } else if (type == Object.class) {
            return value;
        }
        throw new JSONException("argument " + i + " is no " + type.getSimpleName());
    }
}
