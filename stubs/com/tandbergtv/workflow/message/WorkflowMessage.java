// Stand-in for the workflow engine's message: a type, named values, a source and a command.
package com.tandbergtv.workflow.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkflowMessage {

    public enum MessageType { ack, nack }

    private final Map<String, Object> values = new LinkedHashMap<>();
    private MessageType type;
    private String source;
    private WPCLCommand command;

    public Object getParameterValue(String name) {
        return values.get(name);
    }

    public void putValue(String name, Object value) {
        values.put(name, value);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public WPCLCommand getCommand() {
        return command;
    }

    public void setCommand(WPCLCommand command) {
        this.command = command;
    }
}
