// Stand-in for the FASPSessionNET type StatisticsResult: session and file transfer statistics.
package aspera.xml.faspsessionnet._2009._11.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticsResult implements Serializable {

    private final List<SessionStatistics> sessionStatistics = new ArrayList<>();
    private final List<FileTransferStatistics> fileTransferStatistics = new ArrayList<>();

    public List<SessionStatistics> getSessionStatistics() {
        return sessionStatistics;
    }

    public List<FileTransferStatistics> getFileTransferStatistics() {
        return fileTransferStatistics;
    }
}
