// Stand-in for the FASPSessionNET type FileTransferFilter: the job ids a request asks about.
package aspera.xml.faspsessionnet._2009._11.types;

import java.util.ArrayList;
import java.util.List;

public class FileTransferFilter {

    private final List<String> jobId = new ArrayList<>();

    public List<String> getJobId() {
        return jobId;
    }
}
