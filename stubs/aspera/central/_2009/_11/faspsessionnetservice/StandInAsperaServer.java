// Stand-in Aspera server: serves getStatistics at /FASPSessionNET-200911 on this machine for the jobs
// of a file, one a line: jobId path expectedBytes bytesPerPoll [errorCode errorDescription...].
// Each poll of a job advances its bytes by bytesPerPoll; at expectedBytes it is completed, or in
// error where its line has an error code. Usage: StandInAsperaServer port jobsFile
package aspera.central._2009._11.faspsessionnetservice;

import aspera.xml.faspsessionnet._2009._11.types.FileTransferStatistics;
import aspera.xml.faspsessionnet._2009._11.types.GetStatisticsResponse;
import aspera.xml.faspsessionnet._2009._11.types.SessionStatistics;
import aspera.xml.faspsessionnet._2009._11.types.StatisticsResult;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInAsperaServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    /** Starts the server on the given port (0 for a free one) with the jobs of the file. */
    public static HttpServer start(int port, Path jobsFile) throws IOException {
        Map<String, Job> jobs = new HashMap<>();
        for (String line : Files.readAllLines(jobsFile)) {
            String[] fields = line.trim().split("\\s+", 6);
            if (fields.length >= 4) {
                jobs.put(fields[0], new Job(fields));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/FASPSessionNET-200911", exchange -> {
            StatisticsResult result = new StatisticsResult();
            try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
                for (String jobId : (List<String>) in.readObject()) {
                    Job job = jobs.get(jobId);
                    if (job != null) {
                        job.poll(result);
                    }
                }
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, 0);
            try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
                out.writeObject(new GetStatisticsResponse(result));
            }
        });
        server.start();
        return server;
    }

    private static class Job {

        private final String[] fields;
        private long bytesTransferred;

        Job(String[] fields) {
            this.fields = fields;
        }

        void poll(StatisticsResult result) {
            long expected = Long.parseLong(fields[2]);
            bytesTransferred = Math.min(expected, bytesTransferred + Long.parseLong(fields[3]));
            boolean failed = fields.length > 4;
            String status = bytesTransferred < expected ? "running" : failed ? "error" : "completed";
            result.getSessionStatistics().add(new SessionStatistics(status,
                    failed ? Integer.parseInt(fields[4]) : 0, fields.length > 5 ? fields[5] : null,
                    BigInteger.valueOf(expected), BigInteger.valueOf(bytesTransferred)));
            result.getFileTransferStatistics().add(new FileTransferStatistics(fields[1], status));
        }
    }
}
