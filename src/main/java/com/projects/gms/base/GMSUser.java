/*
 * Works as the app's single session object: a static instance and a static Context back every
 * method. User attributes live in SecurePreferences, with an optional in-memory JSONObject cache
 * in front of them. Login and signUp start a session; Login replaces the static instance and
 * persists fields from the server reply, and getUserDetails rebuilds the cache from preferences
 * whenever it is null. Nearly every other method reads the user id or organization link, builds
 * one API task whose result handler receives this instance and the caller's callback, and calls
 * execute, so results arrive later through that callback. c must be assigned before any method
 * that reads preferences or system services.
 */
package com.projects.gms.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.projects.api.AlarmSender;
import com.projects.api.AlarmType;
import com.projects.api.AlarmDetailsFetcher;
import com.projects.api.ApiUrlFetcher;
import com.projects.api.AppointmentDetailsFetcher;
import com.projects.api.AssignedMissionsFetcher;
import com.projects.api.ConfirmMessageArrivalTask;
import com.projects.api.ContractorDocSignatureUploader;
import com.projects.api.CustomMissionTask;
import com.projects.api.DialOrganizationRemoteDialTask;
import com.projects.api.EndCustomMissionTask;
import com.projects.api.EquipmentScanTask;
import com.projects.api.GetAppointmentDetailsTask;
import com.projects.api.GetGuardRoutePointsTask;
import com.projects.api.GetOrderOperationalListTask;
import com.projects.api.GetOrderOperationalTask;
import com.projects.api.GetOrganizationContactsTask;
import com.projects.api.GetOrganizationEdificationsTask;
import com.projects.api.GetOrganizationFacilitiesTask;
import com.projects.api.GetOrganizationGroupsTask;
import com.projects.api.GetOrganizationRemoteDialNumsTask;
import com.projects.api.GetPredefinedMessagesTask;
import com.projects.api.GetPresetReportCategoriesTask;
import com.projects.api.GetPresetReportQueriesTask;
import com.projects.api.GetPresetReportsTask;
import com.projects.api.GetSentMessagesTask;
import com.projects.api.GetSignificantLocationCategoriesTask;
import com.projects.api.GetSignificantLocationsTask;
import com.projects.api.GetUserAppointmentsTask;
import com.projects.api.GetUserDetailsTask;
import com.projects.api.LoginTask;
import com.projects.api.LogisticFacilityScanner;
import com.projects.api.LogisticMissionCreator;
import com.projects.api.LogisticMissionResolver;
import com.projects.api.LogoutTask;
import com.projects.api.MessageDetailsTask;
import com.projects.api.MessagesListTask;
import com.projects.api.PresetReportAnswersSender;
import com.projects.api.PresetReportImageUploader;
import com.projects.api.PushTask;
import com.projects.api.RemoveUserImageTask;
import com.projects.api.ReportCreator;
import com.projects.api.ReportEquipmentTask;
import com.projects.api.ReportShiftTask;
import com.projects.api.RouteTimeoutReporter;
import com.projects.api.ScanPointReporter;
import com.projects.api.SendMessageTask;
import com.projects.api.SignatureUploader;
import com.projects.api.SignUpTask;
import com.projects.api.StartCustomMissionTask;
import com.projects.api.UpdateUserDetailsTask;
import com.projects.api.UploadBitmapTask;
import com.projects.api.UploadImageTask;
import com.projects.api.UserEnabledChecker;
import com.projects.api.VisitorEntranceReporter;
import com.projects.api.VisitorExitReporter;
import com.projects.api.VisitorImageUploader;
import com.projects.api.VisitorInvitationCanceller;
import com.projects.api.VisitorInvitationUpdater;
import com.projects.api.VisitorSignatureUploader;
import com.projects.api.VoiceFileUploader;
import com.projects.api.GuardLocationBatchSender;
import com.projects.api.GuardLocationSender;
import com.projects.gms.events.GMSUserCreateUpdateVisitorDone;
import com.projects.gms.events.GMSUserEnabledDone;
import com.projects.gms.events.GMSUserGetMessageDetailsDone;
import com.projects.gms.events.GMSUserGetMessagesDone;
import com.projects.gms.events.GMSUserGetMessagesResult;
import com.projects.gms.events.GMSUserGetQRVisitorDone;
import com.projects.gms.events.GMSUserGetVisitorsDone;
import com.projects.gms.events.GMSUserGetVisitorsResult;
import com.projects.gms.events.GMSUserLoginDone;
import com.projects.gms.events.GMSUserLoginResult;
import com.projects.gms.events.GMSUserLogoutDone;
import com.projects.gms.events.GMSUserPushDone;
import com.projects.gms.events.GMSUserRefreshDone;
import com.projects.gms.events.GMSUserSaveDone;
import com.projects.gms.events.GMSUserSendMessageDone;
import com.projects.gms.events.GMSUserSignUpDone;
import com.projects.gms.events.GMSUserUploadImageDone;
import com.projects.gms.tools.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMSUser {
	/**
	 * Shared session instance. getCurrentUser creates an empty one lazily and Login replaces it.
	 * getUserDetails and getString read through this field rather than through this.
	 */
	public static GMSUser user = null;
	/**
	 * Context used for every SecurePreferences access and for the telephony service in SendAlarm;
	 * those calls read it directly, so it has to be set first.
	 */
	public static Context c = null;
	/**
	 * Cache of user attributes. After Login it holds the whole server reply; after Enabled or
	 * clear it is null until getUserDetails rebuilds it.
	 */
	public JSONObject userDetails;

	/**
	 * Creates an instance without touching preferences, which lets getCurrentUser run before any
	 * user id is stored.
	 */
	protected GMSUser() {

	}
	
	/**
	 * Builds the cache only when it is null. The empty object is assigned first, so each getString
	 * call below finds no key in it, throws inside getString and falls back to preferences. An
	 * absent preference yields null, and put with a null value leaves that key out, so a later
	 * getString("UserId") on the result throws JSONException.
	 */
	public JSONObject getUserDetails(){
		if(userDetails == null){
			userDetails = new JSONObject();
			try {
				user.userDetails.put("OrganizationLink", user.getString("OrganizationLink"));
				user.userDetails.put("orgEmerPhone", user.getString("orgEmerPhone"));
				user.userDetails.put("OrganizationVideoChatAccount", user.getString("OrganizationVideoChatAccount"));
				user.userDetails.put("UserId", user.getString("UserId"));
			} catch (JSONException e) {
				// On failure the partly filled object is still returned, and it is not rebuilt on
				// the next call because it is no longer null.
				e.printStackTrace();
			}
			
		}
		
		return userDetails;
	}

	/**
	 * Replaces the shared instance without writing anything to preferences.
	 */
	public static void setGMSUser(GMSUser u) {
		user = u;
	}

	/**
	 * The only place the stored UserId is written, because setString and setBoolean ignore that
	 * key. commit writes synchronously, so the id is stored before the constructor returns.
	 */
	public GMSUser(String userId) {
		new SecurePreferences(c).edit().putString("UserId", userId)
				.commit();
	}

	/**
	 * Never returns null; a fresh instance has no cached details, so its reads go to preferences.
	 */
	public static GMSUser getCurrentUser() {

		if (user == null)
			user = new GMSUser();
		return user;
	}

	/**
	 * Lookup order is the shared instance's cache first, then preferences with a null default.
	 * JSONObject.getString throws when the key is missing, and the empty catch turns that into the
	 * preference lookup. For example, right after Login "holderName" comes from the reply; after
	 * clear on the shared instance it is null.
	 */
	public String getString(String attributeName) {
		SecurePreferences prefs = new SecurePreferences(c);

		try {
			if (user.userDetails != null
					&& user.userDetails.getString(attributeName) != null) {
				return user.userDetails.getString(attributeName);
			}
		} catch (JSONException e) {

		}

		return prefs.getString(attributeName, null);
	}

	/**
	 * Reads only preferences and ignores the cache. It returns false when the key is absent, for
	 * example "CanInviteGuests" before any successful Login.
	 */
	public boolean getBoolean(String attributeName) {
		SecurePreferences prefs = new SecurePreferences(c);
		return prefs.getBoolean(attributeName, false);
	}

	/**
	 * Any key except "UserId" is committed; a write to "UserId" is silently ignored, so that value
	 * only changes through the String constructor.
	 */
	public void setString(String attributeName, String value) {
		SecurePreferences prefs = new SecurePreferences(c);

		if (!attributeName.equals("UserId"))
			prefs.edit().putString(attributeName, value).commit();
	}

	/**
	 * Wipes every stored attribute, UserId included, and drops this instance's cache; the static
	 * user and c are left as they are.
	 */
	public void clear() {
		SecurePreferences prefs = new SecurePreferences(c);
		prefs.edit().clear().commit();
		this.userDetails = null;
	}

	/**
	 * Same rule as setString: "UserId" is never written through here.
	 */
	public void setBoolean(String attributeName, boolean value) {
		SecurePreferences prefs = new SecurePreferences(c);

		if (!attributeName.equals("UserId"))
			prefs.edit().putBoolean(attributeName, value).commit();

	}

	/**
	 * Static because no session exists yet. It runs LoginTask and, on success, replaces the shared
	 * instance so that every later call uses the new user.
	 */
	public static void Login(String username, final String password,
			String organizationCode, String pushToken, String OS,
			int buildNum, final GMSUserLoginDone ld) {
		
		LoginTask r = new LoginTask(username,
				   password, 
				   organizationCode, 
				   pushToken, 
				   OS, 
				   buildNum,
				   new GMSUserLoginResult() {
					
					@Override
					public void loginResult(final JSONObject result) {
						try {
							
							// Only resCode 200 counts as success; any other code is reported to ld
							// as a failure.
							if (result.getInt("resCode") == 200) {
								
								// The constructor commits UserId to preferences before anything
								// else is stored for the new user.
								user = new GMSUser(result.getString("UserId"));

								// The full reply becomes the cache, so getString serves any reply
								// key, including ones that are not persisted below.
								user.userDetails = result;

								// These fields are persisted so getUserDetails can rebuild them
								// after the cache is reset. A key missing from the reply throws
								// into the catch, leaving ld uncalled although user has already
								// been replaced.
								user.setString("OrganizationLink",
										result.getString("OrganizationLink"));
								user.setString("holderName",
										result.getString("holderName"));
								// The stored password is the caller's argument, not a value from
								// the reply.
								user.setString("pass", password);
								user.setString("orgEmerPhone",
										result.getString("orgEmerPhone"));
								user.setBoolean("CanInviteGuests",
										result.getBoolean("CanInviteGuests"));
								user.setString("OrganizationVideoChatAccount",
										result.getString("OrganizationVideoChatAccount"));
								// Success is reported with an empty message.
								ld.loginDone("", true);
							} else {

								// Error text prefers "reason" and falls back to "Message"; if
								// neither key exists getString throws and ld is never called.
								if (result.has("reason"))
									ld.loginDone(result.getString("reason"),
											false);
								else
									ld.loginDone(result.getString("Message"),
											false);
							}

						} catch (Exception e) {
							// Any exception raised in this handler, including one thrown by ld
							// itself, is only printed.
							e.printStackTrace();
						}

					}
				});
		r.execute();
	}

	/**
	 * Starts UpdateUserDetailsTask with a handler built from this instance and sd; no user value
	 * is read here.
	 */
	public void Save(final GMSUserSaveDone sd) {
		final GMSUser me = this;

		UpdateUserDetailsTask task = new UpdateUserDetailsTask(new SaveResultHandler(this, sd));

		task.execute();
	}
	
	/**
	 * Every argument goes to VisitorInvitationUpdater in the same order, and the handler receives
	 * this instance and crd.
	 */
	public void CreateUpdateVisitorTask(String appointmentId,
			String hostUserId, String meetingTitle, String visitorName,
			String startTime, String endTime, String visitorPhone,
			String carPlate, String idNumber, String email,
			String destination, String meetingNote, int sensitiveAccess,
			String tagNo, Boolean homeSecEnabled, Boolean carAllowed,
			int edificationId,
			final GMSUserCreateUpdateVisitorDone crd
			) {

		new VisitorInvitationUpdater(appointmentId, hostUserId, meetingTitle,
				visitorName, startTime, endTime, visitorPhone, carPlate,
				idNumber, email, destination, meetingNote, sensitiveAccess,
				tagNo, homeSecEnabled, carAllowed, edificationId,
				new CreateUpdateVisitorResultHandler(this, crd)).execute();
	}

	/**
	 * The user id comes from getUserDetails. If that key is absent, the JSONException is printed,
	 * no task runs and md is never called; every method below that reads getUserDetails behaves
	 * the same way.
	 */
	public void GetMessages(int startIndex, int noOfRecords,
			int messageTypeId,final GMSUserGetMessagesDone md) {
		try {
			new MessagesListTask(getUserDetails().getString(
					"UserId"), startIndex, noOfRecords, messageTypeId,
					new MessagesResultHandler(this, md)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads no user value; paging is driven only by startIndex and noOfRecords.
	 */
	public void GetOrganizationContacts(int startIndex, int noOfRecords,
			final GMSUserGetMessagesDone md) {
		new GetOrganizationContactsTask(startIndex, noOfRecords,
				new OrganizationContactsResultHandler(this, md)).execute();
	}
	

	/**
	 * Takes no arguments; only the handler is passed to the task.
	 */
	public void GetOrderOperationalList(final GMSUserGetMessagesDone md) {
		new GetOrderOperationalListTask(
				new OrderOperationalListResultHandler(this, md)).execute();
	}

	/**
	 * Sent messages are fetched by user id and paged like GetMessages, without a message type.
	 */
	public void GetOutMessages(int startIndex, int noOfRecords,
			final GMSUserGetMessagesDone md) {
		try {
			new GetSentMessagesTask(getUserDetails().getString(
					"UserId"), startIndex, noOfRecords,
					new OutMessagesResultHandler(this, md)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keyed by the organization link rather than the user id.
	 */
	public void GetPredefinedMessages(final GMSUserGetMessagesDone md) {
		try {
			new GetPredefinedMessagesTask(getUserDetails().getString(
					"OrganizationLink"), new PredefinedMessagesResultHandler(this, md)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also keyed by the organization link taken from getUserDetails.
	 */
	public void GetOrganizationFacilities(final GMSUserGetMessagesDone md) {
		try {
			new GetOrganizationFacilitiesTask(getUserDetails()
					.getString("OrganizationLink"),
					new OrganizationFacilitiesResultHandler(this, md)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result is handled inline. resCode 200 passes the "arr" array with an empty message; any
	 * other code passes "reason", or "Message" when "reason" is absent, with a null array. A
	 * missing key throws, is printed, and md is not called.
	 */
	public void GetOrganizationGroups(final GMSUserGetMessagesDone md) {
		try {
			new GetOrganizationGroupsTask(getUserDetails().getString(
					"OrganizationLink"), new GMSUserGetMessagesResult() {

				@Override
				public void getMessagesResult(JSONObject result) {
					try {

						if (result.getInt("resCode") == 200) {
							md.getMessagesDone("", true,
									result.getJSONArray("arr"));
						} else {

							if (result.has("reason"))
								md.getMessagesDone(result.getString("reason"),
										false, null);
							else
								md.getMessagesDone(result.getString("Message"),
										false, null);

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same inline resCode handling as GetOrganizationGroups, for the edifications task.
	 */
	public void GetOrganizationEdifications(final GMSUserGetMessagesDone md) {
		try {
			new GetOrganizationEdificationsTask(getUserDetails().getString(
					"OrganizationLink"), new GMSUserGetMessagesResult() {

				@Override
				public void getMessagesResult(JSONObject result) {
					try {

						if (result.getInt("resCode") == 200) {
							md.getMessagesDone("", true,
									result.getJSONArray("arr"));
						} else {

							if (result.has("reason"))
								md.getMessagesDone(result.getString("reason"),
										false, null);
							else
								md.getMessagesDone(result.getString("Message"),
										false, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the link through getString instead of getUserDetails, so no JSONException can stop the
	 * call; an absent link is passed as null. The task reports through GMSUserGetVisitorsResult,
	 * and the result is forwarded to md with the same resCode handling. lang and lat are passed on
	 * in that order.
	 */
	public void GetSignificantLocations(double lang, double lat,
			final GMSUserGetMessagesDone md) {
		new GetSignificantLocationsTask(getString(
				"OrganizationLink"), lang, lat,
				new GMSUserGetVisitorsResult() {
					@Override
					public void getVisitorsResult(JSONObject result) {
						try {
							if (result.getInt("resCode") == 200) {
								md.getMessagesDone("", true,
										result.getJSONArray("arr"));
							} else {
								if (result.has("reason"))
									md.getMessagesDone(
											result.getString("reason"), false,
											null);
								else
									md.getMessagesDone(
											result.getString("Message"), false,
											null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute();
	}

	/**
	 * Needs no user value; it uses the same resCode, "reason" and "Message" handling as
	 * GetSignificantLocations.
	 */
	public void GetSignificantLocationCategories(final GMSUserGetMessagesDone md) {
		new GetSignificantLocationCategoriesTask(
				new GMSUserGetVisitorsResult() {
					@Override
					public void getVisitorsResult(JSONObject result) {
						try {
							if (result.getInt("resCode") == 200) {
								md.getMessagesDone("", true,
										result.getJSONArray("arr"));
							} else {
								if (result.has("reason"))
									md.getMessagesDone(
											result.getString("reason"), false,
											null);
								else
									md.getMessagesDone(
											result.getString("Message"), false,
											null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).execute();
	}

	/**
	 * Takes no arguments; the handler receives this instance and md.
	 */
	public void GetAssignedMissions(final GMSUserGetMessagesDone md) {
		new AssignedMissionsFetcher(new AssignedMissionsResultHandler(this, md)).execute();

	}
	
	/**
	 * Despite the name, this starts GetPresetReportCategoriesTask.
	 */
	public void GetQueries(final GMSUserGetMessagesDone md) { 
		new GetPresetReportCategoriesTask(
				new PresetReportCategoriesResultHandler(this, md)).execute();
	}
	
	/**
	 * The preset report id is passed to the task unchanged.
	 */
	public void  GetPresetReportQueries(String presetReportId,final GMSUserGetMessagesDone md) {
		new GetPresetReportQueriesTask(presetReportId,
					new PresetReportQueriesResultHandler(this, md)).execute();
	}
	
	/**
	 * The category id is passed to the task unchanged.
	 */
	public void  GetPresetReports(String presetReportCategoryId,final GMSUserGetMessagesDone md) {
		new  GetPresetReportsTask(presetReportCategoryId,
					new PresetReportsResultHandler(this, md)).execute();
	}


	/**
	 * Both the message id and isInMessage are forwarded unchanged to MessageDetailsTask.
	 */
	public void getMessageDetails(final String messageId,
			boolean isInMessage, final GMSUserGetMessageDetailsDone md) {
		new MessageDetailsTask(messageId, isInMessage ,
				new MessageDetailsResultHandler(this, md)).execute();
	}
	
	/**
	 * The scanned token is passed straight to LogisticFacilityScanner.
	 */
	public void ScanLogisticFacility(String token,final GMSUserGetMessageDetailsDone md) {
		new LogisticFacilityScanner(token,
				new LogisticFacilityScanResultHandler(this, md)).execute();
	}
	
	public void getOrderOperational(int id, final GMSUserGetMessageDetailsDone md) {
		new GetOrderOperationalTask(id,
				new OrderOperationalResultHandler(this, md)).execute();
	}
	
	/**
	 * Looks up a custom mission by scan token.
	 */
	public void GetCustomMission(String scanToken,final GMSUserGetMessageDetailsDone md) {
		new CustomMissionTask(scanToken, 
				new CustomMissionResultHandler(this, md)).execute();
	}
	
	/**
	 * Only the appointment id is sent; no user value is read.
	 */
	public void cancelVisitorInvitation(String appointemntId, final GMSUserGetMessageDetailsDone md) {
		new VisitorInvitationCanceller(appointemntId,
				new CancelVisitorInvitationResultHandler(this, md)).execute();

	}
	
	/**
	 * Sends the mission id together with the caller's remarks.
	 */
	public void ResolveLogisticMission(int id, String remarks,
			final GMSUserGetMessageDetailsDone md) {
		new  LogisticMissionResolver(id, remarks, new ResolveLogisticMissionResultHandler(this, md)).execute();
	}

	/**
	 * The user id comes from getUserDetails, so an absent id means no task runs.
	 */
	public void removeUserImage(final GMSUserGetMessageDetailsDone md) {
		try {
			new RemoveUserImageTask(getUserDetails().getString(
					"UserId"), new RemoveUserImageResultHandler(this, md)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getAlarmDetails(String alerdId,
			final GMSUserGetMessageDetailsDone md) {
		new AlarmDetailsFetcher(alerdId, new AlarmDetailsResultHandler(this, md)).execute();
	}
	
	/**
	 * Route details are fetched as the guard route points for routeId.
	 */
	public void getRouteDetails(String routeId,
			final GMSUserGetMessageDetailsDone md) {
		new GetGuardRoutePointsTask(routeId, new RouteDetailsResultHandler(this, md)).execute();
	}

	public void confrimMessageArrivale(String MessageId,
			final GMSUserGetMessageDetailsDone md) {
		new ConfirmMessageArrivalTask(MessageId,
				new ConfirmMessageArrivalResultHandler(this, md)).execute();
	}
	
	public void DialOrganizationRemoteDial(int remoteDialId, final GMSUserGetMessageDetailsDone md) {
		new DialOrganizationRemoteDialTask(remoteDialId, new RemoteDialResultHandler(this, md)).execute();
	}
	
	/**
	 * Without a picture, the message goes straight to SendMessageTask with an empty string as its
	 * second argument. With a picture, UploadBitmapTask runs first, and its handler receives the
	 * message, the location and pd for the next step.
	 */
	public void SendMessage(final String message,final Bitmap picture,final Location location, 
			int organizationFacilityId,
			final GMSUserSendMessageDone pd) {

		if (picture == null)
			new SendMessageTask(message, "", location,
					organizationFacilityId, new SendMessageResultHandler(this, pd)).execute();
		else {

			new UploadBitmapTask(picture, new PictureMessageResultHandler(this, message, location, pd)).execute();
		}
	}
	
	/**
	 * Uses the two-argument SendMessageTask constructor, which takes only the body and a handler.
	 */
	public void SendAudioMessage(String messageBody, final GMSUserSendMessageDone pd){
		new SendMessageTask(messageBody, 
				new AudioMessageResultHandler(this, pd)).execute();
	}
	

	/**
	 * Static; it needs no session, only the organization link, and its handler receives ed alone.
	 */
	public static void GetApiUrlTask(final String organizationLink,
			final GMSUserEnabledDone ed) {
		new ApiUrlFetcher(organizationLink, new ApiUrlResultHandler(ed)).execute();

	}
	
	/**
	 * Drops the cache so getUserDetails rebuilds it from preferences, then puts UserId again from
	 * getString. If the stored UserId is null, that put leaves the key out, getString on the next
	 * line throws, and no check runs.
	 */
	public void Enabled(String pushToken, final GMSUserEnabledDone ed) {
		this.userDetails = null;

		try {

			getUserDetails().put("UserId", getString("UserId"));
			new UserEnabledChecker(pushToken,
					this.userDetails.getString("UserId"),
					new UserEnabledResultHandler(this, ed)).execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the user id from getUserDetails; nothing is cleared from preferences here.
	 */
	public void Logout(final GMSUserLogoutDone ed) {
		try {
			new LogoutTask(getUserDetails().getString(
					"UserId"), new LogoutResultHandler(this, ed)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Sends the user id with the assignment id and the equipment notes.
	 */
	public void ReportMissionEqipment(String customMissionAssignmentId, String equipmentNotes, final GMSUserLogoutDone ed) {
		try {
			new ReportEquipmentTask( getUserDetails()
					.getString("UserId"),customMissionAssignmentId,  equipmentNotes,new MissionEquipmentResultHandler(this, ed)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	
	
	/**
	 * Sends the user id, mission id, report text and location to EndCustomMissionTask.
	 */
	public void SetEndCustomMission(String customMissionId, String reportPostText, Location location, final GMSUserLogoutDone ed) {
		try {
			new EndCustomMissionTask(getUserDetails()
					.getString("UserId"), 
					customMissionId, 
					reportPostText,
					location,
					new EndCustomMissionResultHandler(this, ed)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The start counterpart of SetEndCustomMission; it sends no report text.
	 */
	public void SetStartCustomMission(String customMissionId, Location location,final GMSUserLogoutDone ed) {
		try {
			new StartCustomMissionTask(getUserDetails()
					.getString("UserId"), customMissionId,location, new StartCustomMissionResultHandler(this, ed)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Start and end of a shift use the same ReportShiftTask and differ only in the boolean: true
	 * here, false in SetEndShift.
	 */
	public void SetStartShift(Location location,final GMSUserLogoutDone ed) {
		try {
			new ReportShiftTask(getUserDetails()
					.getString("UserId"), true ,location,  new StartShiftResultHandler(this, ed)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	public void SetEndShift(Location location,final GMSUserLogoutDone ed) {
		try {
			new ReportShiftTask(getUserDetails()
					.getString("UserId"), false ,location,  new EndShiftResultHandler(this, ed)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Takes no arguments; only the handler is passed to PushTask.
	 */
	public void Push(final GMSUserPushDone pd) {
		new PushTask( new PushResultHandler(this, pd)).execute();
	}
	
	/**
	 * Looks up an appointment by scanned code; GetQRVisitorById does the same by record id through
	 * a different task.
	 */
	public void GetQRVisitor(String code, final GMSUserGetQRVisitorDone pd) {
		new GetAppointmentDetailsTask(code, new QRVisitorResultHandler(this, pd)).execute();
	}
 
	public void GetQRVisitorById(String rid, final GMSUserGetQRVisitorDone pd) {
		new AppointmentDetailsFetcher(rid, new QRVisitorByIdResultHandler(this, pd)).execute();
	}

	/**
	 * The scan token is passed straight to EquipmentScanTask.
	 */
	public void GetManagedEquipmnetDetails(String managedEquipmentScanToken, final GMSUserGetQRVisitorDone pd) {
		new EquipmentScanTask(managedEquipmentScanToken, new ManagedEquipmentResultHandler(this, pd)).execute();
	}
	
	/**
	 * Exit is reported by scan token, while entrance below is reported by appointment id.
	 */
	public void ReportVisitorExit(String scanToken, final GMSUserGetQRVisitorDone pd) {
		new VisitorExitReporter(scanToken, new VisitorExitResultHandler(this, pd)).execute();
	}
	
	public void ReportVisitorEntrace(String appointemntId, final GMSUserGetQRVisitorDone pd) {
		new VisitorEntranceReporter(appointemntId, new VisitorEntranceResultHandler(this, pd)).execute();
	}

	/**
	 * Identifies the device with TelephonyManager.getDeviceId, which needs c and the phone-state
	 * permission. The id goes to AlarmSender together with the alarm type and location.
	 */
	public void SendAlarm(AlarmType alarmType, Location l, final GMSUserPushDone pd) { 
		TelephonyManager telephonyManager = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE); 
		String uuid = telephonyManager.getDeviceId(); 
		new AlarmSender( alarmType,  l,uuid,new AlarmResultHandler(this, pd)).execute();
	}
	
	/**
	 * Sends one location; SendLocations sends a JSON array of them in a single task.
	 */
	public void SendLocation(Location l, final GMSUserPushDone pd) {
		new GuardLocationSender( l,new LocationResultHandler(this, pd)).execute();
	}
	
	/**
	 * The answer object is passed to PresetReportAnswersSender as given.
	 */
	public void SendQueryAnswers(JSONObject queryAnswerDetails, final GMSUserPushDone pd) {
		new PresetReportAnswersSender( queryAnswerDetails,new QueryAnswersResultHandler(this, pd)).execute();
	}
	
	/**
	 * All report fields go to ReportCreator in the same order.
	 */
	public void CreateReport(Location l, String facilityId, 
			int presetReportId, String questionedName, String questionedTz,
			String gratDirectorName,
			String inspectionType, 
			String jobType,
			String title,
			final GMSUserPushDone pd) {
		new ReportCreator(l, facilityId, presetReportId,
				questionedName,  questionedTz, gratDirectorName, inspectionType,  jobType, title, 
				new CreateReportResultHandler(this, pd)).execute();
	}
	
	
	/**
	 * All arguments go to LogisticMissionCreator in the same order.
	 */
	public void CreateLogisticMission(String logisticMissionTypeId,
			String groupId, 
			String visiterId,
			String description,
			final GMSUserPushDone pd) {
		new LogisticMissionCreator( logisticMissionTypeId, groupId, visiterId,  description,
				new CreateLogisticMissionResultHandler(this, pd)).execute();
	}
	
	
	
	public void SendLocations(JSONArray jsonArr, final GMSUserPushDone pd) {
		new GuardLocationBatchSender( jsonArr,new LocationBatchResultHandler(this, pd)).execute();
	}
	
	
	
	/**
	 * Reports a scanned point together with the current location.
	 */
	public void ReportScanPoint(String scanToken, Location loc,final GMSUserPushDone pd) {
		new ScanPointReporter( scanToken, loc,new ScanPointResultHandler(this, pd)).execute();
	}
	
	/**
	 * Takes no arguments; only the handler is passed to RouteTimeoutReporter.
	 */
	public void ReportScanPointRouteTimeOut(final GMSUserPushDone pd) {
		new RouteTimeoutReporter( new RouteTimeoutResultHandler(this, pd)).execute();
	}

	/**
	 * Reads UserId through getString, so a cached or stored value works even when the rebuilt
	 * cache lacks it. The same id is also handed to the handler.
	 */
	public void Refresh(final GMSUserRefreshDone fd) {
		final String userId = getString("UserId");

		new GetUserDetailsTask(userId, new RefreshResultHandler(this, userId, fd)).execute();

	}

	/**
	 * Visitors are fetched as the user's appointments, by user id.
	 */
	public void GetVisitors(final GMSUserGetVisitorsDone vd) {
		try {
			new GetUserAppointmentsTask(getUserDetails().getString("UserId"),
					new UserAppointmentsResultHandler(this, vd)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keyed by the organization link from getUserDetails.
	 */
	public void getOrganizationRemoteDialNums(final GMSUserGetVisitorsDone vd) {
		try {
			new GetOrganizationRemoteDialNumsTask(getUserDetails().getString("OrganizationLink"),
					new RemoteDialNumsResultHandler(this, vd)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bitmap is sent with the user id read from getUserDetails.
	 */
	public void uploadImage(Bitmap bitmap,
			final GMSUserUploadImageDone ui) {

		try {
			new UploadImageTask(getUserDetails().getString(
					"UserId"), bitmap, new UserImageResultHandler(this, ui)).execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads no user value; the answer uid is passed with the bitmap to PresetReportImageUploader.
	 */
	public void uploadQueryImage(String  queryAnswerUId,Bitmap bitmap,
			final GMSUserUploadImageDone ui) {
 
			new PresetReportImageUploader(queryAnswerUId, bitmap, new QueryImageResultHandler(this, ui)).execute();

	}
	
	/**
	 * Uploads the file at filePath through VoiceFileUploader.
	 */
	public void uploadRecord(String filePath,final GMSUserUploadImageDone ui){
		         
		new VoiceFileUploader(filePath, new SymbolUploadImageResultHandler(this, ui)).execute();
		
	}

	 
	/**
	 * Uses VisitorSignatureUploader; uploadVisitorSignatureImage below uses
	 * ContractorDocSignatureUploader instead.
	 */
	public void uploadSignatureImage(String visitorId, Bitmap bitmap,
			final GMSUserUploadImageDone ui) {

		new VisitorSignatureUploader(visitorId, bitmap,
				new VisitorSignatureResultHandler(this, ui)).execute();
	}
	
 
 
	public void uploadVisitorSignatureImage(String visitorId, Bitmap bitmap,
			final GMSUserUploadImageDone ui) {
		
		new ContractorDocSignatureUploader(visitorId, bitmap,
				new ContractorDocSignatureResultHandler(this, ui)).execute();
	}
	
	/**
	 * The scan token is passed with the bitmap to SignatureUploader.
	 */
	public void UploadWeaponOwnerSiginiture(String scanToken, Bitmap bitmap, final GMSUserUploadImageDone ui) {

		new SignatureUploader(scanToken, bitmap,
				new WeaponOwnerSignatureResultHandler(this, ui)).execute();
	}
	


	/**
	 * userId is the caller's argument, not the session's stored id.
	 */
	public void UploadVisitorImage(String userId, Bitmap bitmap,
			final GMSUserUploadImageDone ui) {
		
		new VisitorImageUploader(userId, bitmap,
				new VisitorImageResultHandler(this, ui)).execute();
	}
	
	/**
	 * Static; it creates no session and writes no preferences itself. The password is passed both
	 * to SignUpTask and to the handler.
	 */
	public static void signUp(final String email, final String password,
			String organizationLink, String pushToken, String firstName,
			String lastName, String timeZone, String phone,
			String deviceId, final GMSUserSignUpDone sud) {

				
		new SignUpTask( email,  password,
		organizationLink,  pushToken,  firstName,
		 lastName,  timeZone,  phone,
		 deviceId,	new SignUpResultHandler(password, sud)).execute();
			
		 

	}
	
	

}
