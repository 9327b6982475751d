/*
 * Holds network settings: a state value, server host, address, proxy address and port, two DNS
 * servers and APN address, user and password. All are set once in the constructor. The class has
 * no getters, so toString is the only way these fields are read here.
 */
package wit.sire.mSeller.common.protocol.response;

public class NetworkConfigResponse extends BaseResponse {
	private Integer tecState;
	private String serverHost;
	private String address;
	private String proxyAddr;
	private Integer proxyPort;
	private String primaryDns;
	private String secondaryDns;
	private String apnAddr;
	private String apnUser;
	private String apnPass;

	public NetworkConfigResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode,
			Integer tecState, String serverHost, String address, String proxyAddr, Integer proxyPort, String primaryDns,
			String secondaryDns, String apnAddr, String apnUser, String apnPass) {
		
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		this.tecState = tecState;
		this.serverHost = serverHost;
		this.address = address;
		this.proxyAddr = proxyAddr;
		this.proxyPort = proxyPort;
		this.primaryDns = primaryDns;
		this.secondaryDns =  secondaryDns;
		this.apnAddr = apnAddr;
		this.apnUser = apnUser;
		this.apnPass = apnPass;
	}

	/**
	 * Prints each field as name[value] in declaration order, labelling the DNS entries 1DNS and
	 * 2DNS. Example: tecState[1] serverHost[h] address[a] proxyAddr[p] proxyPort[8080] ... Null
	 * fields print as "null".
	 */
	@Override
	public String toString() {
		return new StringBuilder()
			.append("tecState[")
				.append(tecState)
				.append("] serverHost[")
				.append(serverHost)
				.append("] address[")
				.append(address)
				.append("] proxyAddr[")
				.append(proxyAddr)
				.append("] proxyPort[")
				.append(proxyPort)
				.append("] 1DNS[")
				.append(primaryDns)
				.append("] 2DNS[")
				.append(secondaryDns)
				.append("] apnAddr[")
				.append(apnAddr)
				.append("] apnUser[")
				.append(apnUser)
				.append("] apnPass[")
				.append(apnPass)
				.append("]")
				.toString();
	}

}
