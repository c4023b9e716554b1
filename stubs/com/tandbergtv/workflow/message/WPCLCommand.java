// Stand-in for the workflow engine's command: a name and its string parameters.
package com.tandbergtv.workflow.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class WPCLCommand {

    private final String name;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public WPCLCommand(String name) {
        this.name = name;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
