package com.ericsson.cms.devices.aspera.util;

import com.tandbergtv.workflow.message.WorkflowMessage;

public class Util {

    /**
     * Throws a RuntimeException naming the parameter when the message holds no value under it.
     * A blank value passes.
     */
    public static void validateRequired(WorkflowMessage workflowMessage, String name) {
        if (null == workflowMessage.getParameterValue(name)) {
            throw new RuntimeException(name + " is required!!");
        }
    }

    /**
     * Get the parameter's value as a trimmed string, or null when there is none
     */
    public static String getStringValueTrimmed(WorkflowMessage workflowMessage, String name) {
        Object value = workflowMessage.getParameterValue(name);
        return null == value ? null : value.toString().trim();
    }
}
