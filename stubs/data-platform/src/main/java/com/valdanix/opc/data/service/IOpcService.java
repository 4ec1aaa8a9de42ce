// Stand-in for the OPC SDK's service that forwards device data to OPC.
package com.valdanix.opc.data.service;

import com.valdanix.opc.data.dto.SimpleDataDto;
import java.util.List;

public interface IOpcService {

    void send2Opc(List<SimpleDataDto> datas, String deviceType);
}
