package com.ericsson.cms.devices.dispatcher;

import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;

public abstract class AsperaMessageDispatcher {

    private IDispatcherConfiguration conf;
    private IDestination destination;

    public AsperaMessageDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        this.conf = conf;
        this.destination = destination;
    }

    /**
     * Called by the workflow engine with a request message; returns the response to it.
     * 
     * @param workflowMessage
     */
    public WorkflowMessage dispatch(WorkflowMessage workflowMessage) {
        return generateResponse(workflowMessage);
    }

    protected abstract WorkflowMessage generateResponse(WorkflowMessage workflowMessage);

    public IDispatcherConfiguration getConfiguration() {
        return conf;
    }

    /**
     * Get the Aspera server's URL from the destination
     */
    public String getDestinationURL() {
        return destination.getAddress();
    }
}
