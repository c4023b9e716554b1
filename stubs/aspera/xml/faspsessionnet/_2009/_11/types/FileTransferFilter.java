// Stand-in for the FASPSessionNET type FileTransferFilter: a session filter for file transfers.
package aspera.xml.faspsessionnet._2009._11.types;

public class FileTransferFilter extends SessionFilter {
}
