/*
 * Registers a Firebase instance-ID service that keeps the base class's behaviour unchanged.
 */
package com.selnerex.aprce;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class AprceFirebaseInstanceIdService extends FirebaseInstanceIdService {
}
