// Stand-in for the workflow engine's destination: the address of the device a dispatcher talks to.
package com.tandbergtv.workflow.comm;

public interface IDestination {

    String getAddress();
}
