// Stand-in for the FASPSessionNET getStatistics request: the filter of the jobs asked about.
package aspera.xml.faspsessionnet._2009._11.types;

public class GetStatisticsRequest {

    private FileTransferFilter fileTransferFilter;

    public FileTransferFilter getFileTransferFilter() {
        return fileTransferFilter;
    }

    public void setFileTransferFilter(FileTransferFilter fileTransferFilter) {
        this.fileTransferFilter = fileTransferFilter;
    }
}
