/*
 * Client for the FIDO2 service API. A single static API descriptor pairs a name, a client builder
 * and a key. The constructor only hands its arguments to ApiClient.
 */
package fido2;

import util.animation.Fido2ClientBuilder;

import android.app.Activity;
import android.content.Context;

import api.ApiClient;
import api.ServiceApi;

public final class Fido2Client extends ApiClient<ServiceApi.Options.Empty> {
  public static final ServiceApi fido2Api =
      new ServiceApi<>(
          "Fido.FIDO2_API",
          new Fido2ClientBuilder(),
          new ServiceApi.Key<>());

  public Fido2Client(
      Context context,
      Activity activity,
      ServiceApi api,
      ServiceApi.Options options,
      ApiClient.Config config) {
    super(context, activity, api, options, config);
  }
}
