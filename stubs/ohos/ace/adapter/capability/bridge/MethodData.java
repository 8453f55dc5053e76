package ohos.ace.adapter.capability.bridge;

/**
 * Stand-in for ArkUI-X's MethodData: the name and parameters of a method called on the ArkUI side.
 */
public class MethodData {
    private final String methodName;
    private final Object[] parameters;

    public MethodData(String methodName, Object[] parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getMethodParameter() {
        return parameters;
    }
}
