// The start: plays the workflow engine's part for WaitForJobCompletionDispatcher.
// Usage: Example asperaURL delay retryTimes jobID
package com.ericsson.cms.devices.example;

import com.ericsson.cms.devices.dispatcher.WaitForJobCompletionDispatcher;
import com.tandbergtv.workflow.adaptor.util.XMLDocumentUtility;
import com.tandbergtv.workflow.core.service.ServiceRegistry;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.command.ICommandExecutor;
import com.tandbergtv.workflow.message.util.Marshaller;

import java.util.Map;

import org.apache.log4j.BasicConfigurator;

/**
 * Runs WaitForJobCompletionDispatcher once from the command line, with configuration and
 * destination built from the arguments and progress printed to standard output.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        // Every command sent through the registered ICommandExecutor is printed as its name and
        // its percent parameter, for example "name: 67%".
        ServiceRegistry.getDefault().register(ICommandExecutor.class, (ICommandExecutor) message ->
                System.out.println(message.getCommand().getName() + ": "
                        + message.getCommand().getParameters().get(WaitForJobCompletionDispatcher.PERCENT) + "%"));
        // Fewer than three arguments fail here with ArrayIndexOutOfBoundsException.
        // parameters::get serves as the configuration, so any name other than delay and retryTimes
        // gives null.
        Map<String, String> parameters = Map.of("delay", args[1], "retryTimes", args[2]);
        WorkflowMessage request = new WorkflowMessage();
        request.putValue("jobID", args[3]);
        try {
            // args[0] is read lazily, each time the dispatcher asks the destination for its
            // address.
            WorkflowMessage response = new WaitForJobCompletionDispatcher(parameters::get, () -> args[0]).dispatch(request);
            System.out.println(XMLDocumentUtility.convertToString(Marshaller.newMarshaller().marshal(response)));
        } catch (RuntimeException e) {
            // Only RuntimeExceptions are caught and reported with exit status 1. Checked
            // exceptions, such as those from marshalling, propagate out of main.
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }
}
