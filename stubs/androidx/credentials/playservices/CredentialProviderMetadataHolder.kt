// Stand-in for the manifest entry of the Play services credential provider
// (androidx.credentials:credentials-play-services-auth): a never-started service whose meta-data
// "androidx.credentials.CREDENTIAL_PROVIDER_KEY" names CredentialProviderPlayServicesImpl, which is
// how androidx.credentials finds the provider.
package androidx.credentials.playservices

import android.app.Service
import android.content.Intent
import android.os.IBinder

class CredentialProviderMetadataHolder : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
