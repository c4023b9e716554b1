// Stand-in for the FASPSessionNET type SessionFilter: the job ids a request asks about.
package aspera.xml.faspsessionnet._2009._11.types;

import java.util.ArrayList;
import java.util.List;

public class SessionFilter {

    private final List<String> jobId = new ArrayList<>();

    public List<String> getJobId() {
        return jobId;
    }
}
