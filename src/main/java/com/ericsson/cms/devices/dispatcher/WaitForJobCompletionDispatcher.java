/*
 * Polls an Aspera FASP session statistics web service for one job until the job reports
 * "completed" or "error", and turns the outcome into a workflow ack or nack. generateResponse
 * builds the endpoint URL and client and sends a single request made by buildRequest. It first
 * retries while the service gives back empty answers, then polls at the configured delay. Each
 * polling pass reads status and progress from the first session entry and pushes a percent update
 * through the registered command executor. The thread's context class loader is swapped for the
 * whole exchange and restored afterwards.
 */
package com.ericsson.cms.devices.dispatcher;

import aspera.central._2009._11.faspsessionnetservice.FASPSessionNETServiceClient;
import aspera.central._2009._11.faspsessionnetservice.FASPSessionNETServicePort;
import aspera.xml.faspsessionnet._2009._11.types.FileTransferFilter;
import aspera.xml.faspsessionnet._2009._11.types.FileTransferStatistics;
import aspera.xml.faspsessionnet._2009._11.types.GetStatisticsRequest;
import aspera.xml.faspsessionnet._2009._11.types.GetStatisticsResponse;
import aspera.xml.faspsessionnet._2009._11.types.SessionStatistics;
import aspera.xml.faspsessionnet._2009._11.types.StatisticsResult;

import com.ericsson.cms.devices.aspera.util.Util;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.adaptor.util.XMLDocumentUtility;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.core.service.ServiceRegistry;
import com.tandbergtv.workflow.message.WPCLCommand;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;
import com.tandbergtv.workflow.message.command.ICommandExecutor;
import com.tandbergtv.workflow.message.util.Marshaller;

import java.math.BigInteger;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class WaitForJobCompletionDispatcher extends AsperaMessageDispatcher {
    
    /**
     * Message parameter whose trimmed value is the job id sent as the only entry in the statistics
     * filter.
     */
    private static final String JOBID = "jobID";
    /**
     * Status strings compared against the first session entry; any other non-null status keeps the
     * polling loop running.
     */
    private static final String COMPLETE_STATUS = "completed";
    private static final String ERROR_STATUS = "error";
    /**
     * Configuration key for the polling interval, given in whole seconds.
     */
    private static final String DELAY_PARA = "delay";
    /**
     * Configuration key for how many extra 2-second attempts are made while the service returns no
     * response or no session entry.
     */
    private static final String RETRY_TIMES = "retryTimes";
    /**
     * Command name of the progress message; PERCENT is its only parameter.
     */
    public static final String TASK_UPDATE = "task-update";
    public static final String PERCENT = "percent";
    /**
     * Path segment appended to the configured destination URL to reach the statistics service.
     */
    public static final String ENDPOINT = "FASPSessionNET-200911";


    private Logger logger = Logger.getLogger(WaitForJobCompletionDispatcher.class);

    public WaitForJobCompletionDispatcher(IDispatcherConfiguration conf, IDestination destination) {
        super(conf, destination);
    }
    
    /**
     * Blocks the calling thread until the job finishes or fails, with no upper bound on the number
     * of polls once a first status has been seen.
     */
    @Override
    protected WorkflowMessage generateResponse(WorkflowMessage workflowMessage) {
        
        Util.validateRequired(workflowMessage, JOBID);
        if(null == workflowMessage.getParameterValue(JOBID)) {
            throw new RuntimeException (JOBID + " cannot be empty!!");
        }
        
        // A value that is only whitespace trims to empty, skips the whole block and ends at the
        // exception at the bottom of the method.
        String jobID = Util.getStringValueTrimmed(workflowMessage, JOBID);
        if(null != jobID && !jobID.isEmpty()) {
            
            logger.debug("File Upload JobID: " + jobID);
            
            // This ack is the carrier for the nack paths in the retry phase; the polling loop
            // later replaces it.
            WorkflowMessage responseMessage = WorkflowMessageFactory.createAckMessage(workflowMessage);
            responseMessage.setSource(null);
            
            GetStatisticsResponse resp = null;
            
            ClassLoader cl = null;
            try {
    
                // The previous loader is saved so the finally block can put it back on every exit,
                // including returns and thrown exceptions.
                cl = Thread.currentThread().getContextClassLoader();
                Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    
                String actualDestURL = getDestinationURL();
                // A destination ending in "/" gets the endpoint appended directly, otherwise a "/"
                // is inserted, so both forms yield exactly one separator.
                if (actualDestURL.endsWith("/")) {
                    actualDestURL += ENDPOINT;
                } else {
                    actualDestURL += "/" + ENDPOINT;
                }
                logger.debug("Destination URL: " + actualDestURL);
    
    
                FASPSessionNETServicePort client = 
                    new FASPSessionNETServiceClient().getFASPSessionNETServiceImpl(actualDestURL);
    
                // Built once and reused by every later poll, since the filter never changes.
                GetStatisticsRequest getStatisticsRequest = buildRequest(jobID);
                resp = client.getStatistics(getStatisticsRequest);
    
                //Try to get response from server if empty response is returned
                int retriedTimes = Integer.parseInt(getConfiguration().getParameterValue(RETRY_TIMES));
                // Status stays null both when the response is null and when it holds no session
                // entries; both count as an empty answer.
                String status = null == resp ? null : getSessionStatisticsStatus(resp);
                // With retryTimes 0 or less the loop is skipped and an empty first response gets
                // the nack below. Each pass waits 2 seconds, so retryTimes 3 adds up
                // to 6 seconds of waiting.
                while((null == resp || null == status) && retriedTimes > 0) {
                    Thread.sleep(2 * 1000); //sleep for 2 seconds
    
                    resp = client.getStatistics(getStatisticsRequest);
                 
                    if(resp != null) {
                        status = getSessionStatisticsStatus(resp);
                        // An error seen during the retry phase returns at once with the code and
                        // description of the first session entry.
                        if(ERROR_STATUS.equals(status)) {
                            responseMessage.setType(WorkflowMessage.MessageType.nack);
                            int errorCode= resp.getStatisticsResult().getSessionStatistics().get(0).getErrorCode();
                            String errorDescription = resp.getStatisticsResult().getSessionStatistics().get(0).getErrorDescription();
    
                            responseMessage.putValue("errorCode", new Integer(errorCode));
                            responseMessage.putValue("errorDescription", errorDescription );
                            return responseMessage;
                        }
                    } 
                    
                    // The counter drops on every pass, including passes where a response arrived
                    // but still held no session entry.
                    retriedTimes--;
                    logger.info("Aspera Distribution: Retry to get statistics for job " + jobID + " max remaining retry times: " + retriedTimes);
                }            
    
                //If it is still null after retries, return nack and error description
                if(null == resp || null == status) {
                    responseMessage.setType(WorkflowMessage.MessageType.nack);
                    responseMessage.putValue("errorDescription","After submit job successfully, CMS tries to call getStatistics from Aspera, but Aspera return null. Please check whether Aspera is overloaded." );
                    return responseMessage;
                }
    
                logger.debug ("Job Id: " + jobID + " status: " + status);
    
                // Only computed after a non-null status, so the session list is known to hold at
                // least one entry here.
                BigInteger percentComplete = getPercent(resp);
                if(logger.isDebugEnabled()) {
                    printDebugInfo(resp);
                }
    
                //sleep interval between status polls
                long delay = getDelayValue();
    
                // Exits only on "completed" or "error"; a null or unknown status keeps polling
                // with the delay read once before the loop.
                while (!COMPLETE_STATUS.equals(status) && !ERROR_STATUS.equals(status)) {
    
                    // Each pass posts the last known percentage and replaces responseMessage with
                    // a fresh ack carrying the update command.
                    responseMessage = postPercentUpdate(workflowMessage,
                            percentComplete);
                    
                    if (logger.isDebugEnabled()) {
                        Document responseDocument =  Marshaller.newMarshaller().marshal(responseMessage);
                        String responseValue = XMLDocumentUtility.convertToString(responseDocument);
                        logger.debug(responseValue);
                    }
    
                    // An interrupt during this wait ends the polling; any other failure of the
                    // sleep is ignored and polling continues.
                    try {
                        Thread.sleep (delay);
                    } catch (InterruptedException e) {
                        // Rethrown to the outer handler, which restores the interrupt flag and
                        // wraps it.
                        throw e;
                    } catch (Exception e) { }
    
                    //update response by the updated value
                    resp = client.getStatistics(getStatisticsRequest);
    
                    status = null == resp ? null : getSessionStatisticsStatus(resp);
                    logger.debug ("Job Id: " + jobID + " status: " + status);
    
                    // An empty response keeps the last percentage and is polled again.
                    if(null != status) {
                        percentComplete = getPercent(resp);
                    }
                    // Guarded because a null response can occur here, while the status check above
                    // already handles it.
                    if(logger.isDebugEnabled() && null != resp) {
                        printDebugInfo(resp);
                    }
    
                }
    
                // Status is non-null here, so the response is non-null and holds a first session
                // entry to read the error from.
                if(ERROR_STATUS.equals(status)) {
                    responseMessage.setType(WorkflowMessage.MessageType.nack);
                    int errorCode= resp.getStatisticsResult().getSessionStatistics().get(0).getErrorCode();
                    String errorDescription = resp.getStatisticsResult().getSessionStatistics().get(0).getErrorDescription();
                    responseMessage.putValue("errorCode", new Integer(errorCode));
                    responseMessage.putValue("errorDescription", errorDescription + ". Please check the detail file info of the transfer on Aspera downstream.");

                    return responseMessage;
                }
                
                // A final update forces 100 percent, whatever the last computed value was, and
                // that update message is what the caller gets.
                if(COMPLETE_STATUS.equals(status)) {
                    responseMessage = postPercentUpdate(workflowMessage,
                            BigInteger.valueOf(100));
                    return responseMessage;
                }
                
                return responseMessage;
    
            } catch (Exception ex) {
                // Any failure is wrapped unchecked, including a non-numeric retryTimes or delay
                // value and an interrupt during either sleep, which stays set on the thread.
                if(ex instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                throw new RuntimeException(ex);
            } finally {
                // Runs after every return inside the try, so the caller's loader is back before
                // the result leaves the method.
                Thread.currentThread().setContextClassLoader(cl);
            }
        }
        
        // Reached only when the trimmed job id is empty.
        throw new RuntimeException (JOBID + " cannot be empty!!");
    }
    
   
    /**
     * Building getStatistic request by the given jobID
     * 
     * 
     * @param jobID
     */
    private GetStatisticsRequest buildRequest(String jobID) {
        // Build getStatistics requests
        GetStatisticsRequest getStatisticsRequest = new GetStatisticsRequest();
        // The filter carries exactly one job id, so the service is asked about this job only.
        FileTransferFilter sessionFilter = new FileTransferFilter();
        // The id goes into the list returned by getJobId instead of through a setter, so this
        // relies on the filter returning its own live list.
        List<String> jobIds = sessionFilter.getJobId();
        jobIds.add(jobID);
        getStatisticsRequest.setFileTransferFilter(sessionFilter);
        return getStatisticsRequest;
    }
    
    /**
     * Update percentage of task execution on client side. 
     * 
     * @param workflowMessage
     * @param percentComplete
     */
    private WorkflowMessage postPercentUpdate(WorkflowMessage workflowMessage,
            BigInteger percentComplete) {
        WorkflowMessage responseMessage;
        // A new ack is built on every call, so earlier update messages are never reused.
        responseMessage = WorkflowMessageFactory.createAckMessage(workflowMessage);
        WPCLCommand wpclCommand = new WPCLCommand(TASK_UPDATE);
        // Sent as a plain decimal string, for example "42".
        wpclCommand.addParameter(PERCENT, percentComplete.toString());
        responseMessage.setCommand(wpclCommand);
        responseMessage.setSource(null);
        
        // The executor is looked up from the registry on each call and receives the update
        // separately from the message the dispatcher returns.
        ICommandExecutor executor = (ICommandExecutor) ServiceRegistry.getDefault().lookup(
                ICommandExecutor.class);
        executor.execute(responseMessage);
        return responseMessage;
    }
    
    /**
     * Get sleep interval value in milliseconds from parameter "delay" (given in seconds)
     */
    private long getDelayValue() {
        // The configured delay is in seconds, so 5 gives 5000 ms.
        long delayValue = Integer.parseInt(getConfiguration().getParameterValue(DELAY_PARA)) * 1000L;
        // The multiplication uses a long, so a large number of seconds does not overflow int
        // range.
        return delayValue;
    }
    
    /**
     * Get the status of job from the wsdlClient response
     * 
     * 
     * @param resp
     */
    private String getSessionStatisticsStatus(GetStatisticsResponse resp) {
        StatisticsResult statisticsResult = null;
        List<SessionStatistics> sessionStatisticsList = null;
        String status = null;
        
        statisticsResult = resp.getStatisticsResult();
        sessionStatisticsList = statisticsResult.getSessionStatistics();
        // Only the first session entry is read; an empty list gives null, which callers treat the
        // same as a missing response.
        if (sessionStatisticsList.size() > 0) {
            status = sessionStatisticsList.get(0).getStatus();
        }

        return status;
    }
    
    /**
     * Calculate the percentage out of job progress,  from the wsdlClient response
     * 
     * The division result is a double value, which is rounded to a whole number.
     * 
     * 
     * @param resp
     */
    private BigInteger getPercent(GetStatisticsResponse resp) {
        StatisticsResult statisticsResult = null;
        List<SessionStatistics> sessionStatistics = null;
        
        statisticsResult = resp.getStatisticsResult();
        sessionStatistics = statisticsResult.getSessionStatistics();
        
        // Reads the first session entry only; callers reach this after a non-null status, which
        // means that entry exists.
        BigInteger totalExpectedByte = sessionStatistics.get(0).getExpectedByteCount();
        BigInteger bytesTransferred = sessionStatistics.get(0).getBytesTransferred();
        BigInteger percent = new BigInteger ("0");
        
        // A zero expected byte count leaves the result at 0 instead of dividing by zero.
        if (totalExpectedByte.compareTo(new BigInteger ("0")) > 0) {
            // For example, 250 of 1000 bytes gives 25.0 and rounds to 25, and 2 of 3 bytes gives
            // 66.67 and rounds to 67.
            Double calc = (bytesTransferred.doubleValue() / totalExpectedByte.doubleValue()) * 100;
            long value = Math.round(calc);
            percent = new BigInteger(Long.toString(value));
        }
        
        return percent;
    }
    
    /**
     * Print transferred file and status detail information, from the wsdlClient response,
     * for debugging purpose.
     * 
     * 
     * @param resp
     */
    private void printDebugInfo(GetStatisticsResponse resp) {
        StatisticsResult statisticsResult = null;
        List<FileTransferStatistics> fileTransferStatistics = null;
        statisticsResult = resp.getStatisticsResult();
        fileTransferStatistics = statisticsResult.getFileTransferStatistics();
        // Logs one line per file entry in the response; an empty list logs nothing.
        for (FileTransferStatistics fileTransferStat : fileTransferStatistics) {
            logger.debug ("File transferred path: " + fileTransferStat.getPath() + " status: " + fileTransferStat.getStatus());
        }
    }
    
}
