package com.ericsson.cms.devices.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import aspera.central._2009._11.faspsessionnetservice.StandInAsperaServer;
import aspera.xml.faspsessionnet._2009._11.types.GetStatisticsResponse;
import aspera.xml.faspsessionnet._2009._11.types.SessionStatistics;
import aspera.xml.faspsessionnet._2009._11.types.StatisticsResult;

import com.sun.net.httpserver.HttpServer;
import com.tandbergtv.workflow.core.service.ServiceRegistry;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessage.MessageType;
import com.tandbergtv.workflow.message.command.ICommandExecutor;

import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WaitForJobCompletionDispatcherTest {

    private static final List<String> percents = new ArrayList<>();
    private static HttpServer server;

    @BeforeClass
    public static void startAspera() throws Exception {
        Path jobs = Files.createTempFile("jobs", ".txt");
        // Each line gives jobId, path, expectedBytes, bytesPerPoll and an optional error code and
        // text. "small" reaches 3 of 3 bytes in three polls. "broken" reaches 10 of 10 in one
        // poll, then fails with code 36 and "Disk full".
        Files.write(jobs, List.of("small /in/small.mxf 3 1", "slow /in/slow.mxf 5 1", "broken /in/broken.mxf 10 10 36 Disk full"));
        // Port 0 asks for any free port. The port actually bound is read back in dispatch to build
        // the URL.
        server = StandInAsperaServer.start(0, jobs);
        ServiceRegistry.getDefault().register(ICommandExecutor.class, (ICommandExecutor) message ->
                percents.add(message.getCommand().getParameters().get("percent")));
    }

    @AfterClass
    public static void stopAspera() {
        server.stop(0);
    }

    private static WorkflowMessage dispatch(String jobID, String retryTimes) {
        return dispatch(jobID, retryTimes, "/");
    }

    private static WorkflowMessage dispatch(String jobID, String retryTimes, String path) {
        percents.clear();
        WorkflowMessage request = new WorkflowMessage();
        if (jobID != null) {
            request.putValue("jobID", jobID);
        }
        // The configuration answers only delay and retryTimes. Any other name gives null.
        Map<String, String> conf = Map.of("delay", "0", "retryTimes", retryTimes);
        String url = "http://localhost:" + server.getAddress().getPort() + path;
        return new WaitForJobCompletionDispatcher(conf::get, () -> url).dispatch(request);
    }

    @Test
    public void completedJobPostsEachPercentAndAcks() {
        WorkflowMessage response = dispatch("small", "0");
        assertEquals(MessageType.ack, response.getType());
        // The three polls of "small" give 1, 2 and 3 of 3 bytes, which round to 33, 67 and 100.
        assertEquals(List.of("33", "67", "100"), percents);
        assertEquals("100", response.getCommand().getParameters().get("percent"));
    }

    @Test
    public void failedJobNacksWithAsperaError() {
        WorkflowMessage response = dispatch("broken", "0");
        assertEquals(MessageType.nack, response.getType());
        // Code 36 and "Disk full" come straight from the job line. The dispatcher appends its own
        // advice to the description.
        assertEquals(36, response.getParameterValue("errorCode"));
        assertEquals("Disk full. Please check the detail file info of the transfer on Aspera downstream.",
                response.getParameterValue("errorDescription"));
    }

    @Test
    public void unknownJobNacksAfterRetries() {
        // "unknown" is not in the jobs file, so every poll gets a result with no session
        // statistics.
        WorkflowMessage response = dispatch("unknown", "1");
        assertEquals(MessageType.nack, response.getType());
        assertEquals("After submit job successfully, CMS tries to call getStatistics from Aspera, but Aspera return null."
                + " Please check whether Aspera is overloaded.", response.getParameterValue("errorDescription"));
    }

    @Test
    public void emptyAnswersWhilePollingAreAskedAgain() {
        // One answer is served per request, in this order: running at 1 of 3 bytes, a null
        // response, a result without session statistics, then completed. The expected percents
        // show that each empty answer still posts 33 and polling goes on.
        List<GetStatisticsResponse> answers = new ArrayList<>(Arrays.asList(
                answer("running", 1), null, answer(null, 0), answer("completed", 3)));
        server.createContext("/again/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 0);
            try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
                // A fifth request would find the list empty and throw inside the handler.
                out.writeObject(answers.remove(0));
            }
        });
        assertEquals(MessageType.ack, dispatch("again", "0", "/again/").getType());
        assertEquals(List.of("33", "33", "33", "100"), percents);
    }

    private static GetStatisticsResponse answer(String status, long bytesTransferred) {
        StatisticsResult result = new StatisticsResult();
        if (status != null) {
            // A null status leaves the result with no session statistics. The expected byte count
            // is always 3.
            result.getSessionStatistics().add(new SessionStatistics(status, 0, null,
                    BigInteger.valueOf(3), BigInteger.valueOf(bytesTransferred)));
        }
        return new GetStatisticsResponse(result);
    }

    @Test
    public void interruptStopsPolling() {
        // The flag is set before dispatching. Thread.interrupted() in the last assertion both
        // checks the flag and clears it, so later tests run uninterrupted.
        Thread.currentThread().interrupt();
        RuntimeException e = assertThrows(RuntimeException.class, () -> dispatch("slow", "0"));
        assertTrue(e.getCause() instanceof InterruptedException);
        assertTrue(Thread.interrupted());
    }

    @Test
    public void missingOrBlankJobIDIsRefused() {
        // A missing jobID is refused, as is a value that is blank after trimming, which gets its
        // own message.
        assertThrows(RuntimeException.class, () -> dispatch(null, "0"));
        assertEquals("jobID cannot be empty!!", assertThrows(RuntimeException.class, () -> dispatch(" ", "0")).getMessage());
    }
}
