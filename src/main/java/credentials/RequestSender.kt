package credentials

import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialResponse
import com.evvirio.vikiroom.login.Login
import androidx.credentials.GetCredentialRequest as LoginRequest

class RequestSender {

    /**
     * Credential Manager picks the provider: the platform's credential service where the device
     * has one, else the Play services provider named in the manifest. Errors are thrown as
     * GetCredentialException.
     */
    suspend fun send(
        login: Login,
        request: LoginRequest
    ): GetCredentialResponse = CredentialManager.create(login).getCredential(login, request)
}
