// Stand-in for the workflow engine's message factory: answers a message with an ack.
package com.tandbergtv.workflow.message;

public class WorkflowMessageFactory {

    public static WorkflowMessage createAckMessage(WorkflowMessage request) {
        WorkflowMessage ack = new WorkflowMessage();
        ack.setType(WorkflowMessage.MessageType.ack);
        ack.setSource(request.getSource());
        return ack;
    }
}
