// Stand-in for the workflow engine's command executor: runs the command a message carries.
package com.tandbergtv.workflow.message.command;

import com.tandbergtv.workflow.message.WorkflowMessage;

public interface ICommandExecutor {

    void execute(WorkflowMessage message);
}
