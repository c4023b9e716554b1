// Stand-in for the FASPSessionNET type FileTransferStatistics: a transferred file's path and status.
package aspera.xml.faspsessionnet._2009._11.types;

import java.io.Serializable;

public class FileTransferStatistics implements Serializable {

    private final String path;
    private final String status;

    public FileTransferStatistics(String path, String status) {
        this.path = path;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }
}
