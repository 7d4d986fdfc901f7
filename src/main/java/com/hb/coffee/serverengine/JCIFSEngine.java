/*
 * Produces HttpClient's NTLM handshake messages with jCIFS. The first call builds the Base64
 * negotiation message. The second decodes the server's Base64 challenge and answers it with the
 * user's credentials.
 */
package com.hb.coffee.serverengine;

import java.io.IOException;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.impl.auth.NTLMEngineException;

public class JCIFSEngine implements NTLMEngine
{
	@Override
	public String generateType1Msg(String domain, String workstation) throws NTLMEngineException
	{
		final Type1Message msg = new Type1Message(jcifs.ntlmssp.Type1Message.getDefaultFlags(), domain, workstation);
		return new String(Base64.encode(msg.toByteArray()));
	}

	@Override
	public String generateType3Msg(String userName, String password, String domain, String workstation, String challenge) throws NTLMEngineException
	{
		Type2Message t2m;
		try
		{
			// A challenge that jCIFS cannot parse surfaces as NTLMEngineException, the only
			// checked failure this interface method may throw.
			t2m = new Type2Message(Base64.decode(challenge));
		}
		catch (IOException ex)
		{
			throw new NTLMEngineException("Invalid Type2 message", ex);
		}
		Type3Message t3m = new Type3Message(t2m);
		t3m.setNTResponse(Type3Message.getNTResponse(t2m, password));
		t3m.setLMResponse(Type3Message.getLMResponse(t2m, password));
		t3m.setDomain(domain);
		t3m.setUser(userName);
		t3m.setWorkstation(workstation);
		return new String(Base64.encode(t3m.toByteArray()));
	}
}
