// Stand-in for the FASPSessionNET service client: posts the request's job ids to the URL over HTTP
// as a serialized list and reads back the serialized response.
package aspera.central._2009._11.faspsessionnetservice;

import aspera.xml.faspsessionnet._2009._11.types.GetStatisticsResponse;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FASPSessionNETServiceClient {

    public FASPSessionNETServicePort getFASPSessionNETServiceImpl(String url) {
        return request -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
                out.writeObject(new ArrayList<>(request.getFileTransferFilter().getJobId()));
            }
            try (ObjectInputStream in = new ObjectInputStream(connection.getInputStream())) {
                return (GetStatisticsResponse) in.readObject();
            }
        };
    }
}
