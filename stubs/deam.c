/*
 * Stand-in for the app's native engine libnative.so, which cannot be had here. It is not the
 * engine: it carries no network protocol and no codecs. It implements every native method that
 * net.dortevo.xctool.XCDeam declares, keeps the state the calls hand it (configuration keys, node
 * fields, codecs, BCSH values, selected codecs, bound channels, broadcasts, buffers pushed) and
 * answers through XCDeam's nativeDeamNotify* callbacks with values computed from the calls.
 *
 * The other devices on the network are its input: a plain text file named by the environment
 * variable DEAM_PEERS, one device a line: `NAME ADDRESS[:PORT] [CHANNELS] [WxH] [asks]` (NAME may
 * hold spaces; ADDRESS is an IPv4 address or a host name; CHANNELS is the number of channels the
 * device shares, 1 when left out (one is watched point to point; several are presented as the
 * device's channel list); WxH is the size of the device's screen, 1920x1080 when left out; the
 * word `asks` means the device asks to watch this one). The file is read when a network link is
 * added or a resync is asked, and each device is reported as a session. Built by the pom with gcc
 * against the JDK's JNI headers.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <pthread.h>
#include <unistd.h>
#include <netdb.h>
#include <arpa/inet.h>
#include <sys/time.h>

#define PKG "net/dortevo/xctool/"
#define XID "L" PKG "XCXID;"
#define ADDR "L" PKG "XCAddress;"
#define DIR "L" PKG "XCDirection;"
#define RES "L" PKG "XCVideoResolution;"
#define DIM "L" PKG "XCAudioDimension;"
#define STR "Ljava/lang/String;"

#define NODE_STATE_NOT_READY 1
#define NODE_STATE_NO_TRANSPORT 2
#define NODE_STATE_READY 3

#define DEFAULT_WIDTH 1920
#define DEFAULT_HEIGHT 1080

#define MAX_PEERS 32
#define MAX_ITEMS 64

typedef struct { char name[128]; char host[128]; unsigned int ip; int port; int channels; int width, height; int asks; int reported; } peer_t;
typedef struct { char key[64]; int index; char text[256]; long long number; int is_text; } config_t;
typedef struct { char key[64]; int length; } field_t;
typedef struct { char id[64]; jobject source; } device_t;
typedef struct { char cid[64]; char node[64]; char peer[64]; jobject cidref, noderef, peerref, dirref;
	int receives; jobject resref, dimref; long long since; } bind_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject deam;              /* the XCDeam instance (global ref) */
static int inited, foreground, links, node_state, broadcasting, synchro;
static long long op_counter, seq_counter;
static peer_t peers[MAX_PEERS];
static int peer_count;
static config_t configs[MAX_ITEMS];
static int config_count;
static field_t fields[MAX_ITEMS];
static int field_count;
static bind_t binds[MAX_ITEMS];
static int bind_count;
static device_t devices[MAX_ITEMS];
static int device_count;
static jobject bcsh[4];           /* brightness, contrast, saturation, hue as set */
static jobject bcsh_sent[4];
static jobject video_codecs, audio_codecs;
static int decoder_sel[4], encoder_sel[4];
static int bitrate_policy, delay_preview, force_aspect, reform_scope, reform_w, reform_h, aspect_num, aspect_den;
static int surfaces;
static int virtual_video, virtual_audio;
static long long bytes_video, bytes_audio, frames_video, frames_audio;
static long long first_push_ms;
static jobject node_id;           /* this node's id from the foreground parameters */

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static long long next_op(void) { return ++op_counter; }

static jclass cls(JNIEnv *env, const char *name) { return (*env)->FindClass(env, name); }

static void notify(JNIEnv *env, const char *name, const char *sig, ...)
{
	va_list args;
	jobject target = deam;
	jclass c;
	jmethodID m;
	if (!target)
		return;
	c = (*env)->GetObjectClass(env, target);
	m = (*env)->GetMethodID(env, c, name, sig);
	if (!m) {
		(*env)->ExceptionClear(env);
		fprintf(stderr, "deam stand-in: no callback %s %s\n", name, sig);
		return;
	}
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, target, m, args);
	va_end(args);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, c);
}

static jobject new_object(JNIEnv *env, const char *name, const char *sig, ...)
{
	va_list args;
	jclass c = cls(env, name);
	jmethodID m = (*env)->GetMethodID(env, c, "<init>", sig);
	jobject o;
	va_start(args, sig);
	o = (*env)->NewObjectV(env, c, m, args);
	va_end(args);
	return o;
}

static jobject xcxid(JNIEnv *env, const char *text)
{
	jobject id = new_object(env, PKG "XCXID", "()V");
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, id), "setFromString", "(" STR ")" XID);
	jstring s = (*env)->NewStringUTF(env, text);
	(*env)->CallObjectMethod(env, id, m, s);
	return id;
}

static void xcxid_string(JNIEnv *env, jobject id, char *out, size_t size)
{
	jmethodID m;
	jstring s;
	const char *c;
	out[0] = 0;
	if (!id)
		return;
	m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, id), "getString", "()" STR);
	s = (jstring) (*env)->CallObjectMethod(env, id, m);
	if (!s)
		return;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static jbyteArray object_bytes(JNIEnv *env, jobject o)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), "getBytes", "()[B");
	return (jbyteArray) (*env)->CallObjectMethod(env, o, m);
}

static jobject address(JNIEnv *env, unsigned int ip, int port)
{
	return new_object(env, PKG "XCAddress", "(JI)V", (jlong) ip, (jint) port);
}

static jobject direction(JNIEnv *env, int value)
{
	return new_object(env, PKG "XCDirection", "(I)V", (jint) value);
}

static jobject object_field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
	if (!f) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	return (*env)->GetObjectField(env, o, f);
}

static jlong long_field(JNIEnv *env, jobject o, const char *name)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "J");
	return f ? (*env)->GetLongField(env, o, f) : ((*env)->ExceptionClear(env), 0);
}

static jint int_field(JNIEnv *env, jobject o, const char *name)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I");
	return f ? (*env)->GetIntField(env, o, f) : ((*env)->ExceptionClear(env), 0);
}

static void set_ref(JNIEnv *env, jobject *slot, jobject value)
{
	if (*slot)
		(*env)->DeleteGlobalRef(env, *slot);
	*slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

/* ---- peers ------------------------------------------------------------------------------- */

static int resolve(const char *host, unsigned int *ip)
{
	struct addrinfo hints, *res = NULL;
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_INET;
	if (getaddrinfo(host, NULL, &hints, &res) != 0 || !res)
		return -1;
	*ip = ntohl(((struct sockaddr_in *) res->ai_addr)->sin_addr.s_addr);
	freeaddrinfo(res);
	return 0;
}

/* Reads DEAM_PEERS into list; returns the count. A line that names no address is skipped. */
static int read_peers(peer_t *list)
{
	const char *path = getenv("DEAM_PEERS");
	char line[512];
	int count = 0;
	FILE *f;
	if (!path || !(f = fopen(path, "r")))
		return 0;
	while (count < MAX_PEERS && fgets(line, sizeof line, f)) {
		char *words[32], *save = NULL, *w;
		int n = 0, i, at = -1, width, height;
		peer_t *p = &list[count];
		if (line[0] == '#')
			continue;
		for (w = strtok_r(line, " \t\r\n", &save); w && n < 32; w = strtok_r(NULL, " \t\r\n", &save))
			words[n++] = w;
		for (i = 1; i < n && at < 0; i++) {
			char host[128], *colon;
			unsigned int ip;
			snprintf(host, sizeof host, "%s", words[i]);
			colon = strchr(host, ':');
			if (colon)
				*colon = 0;
			if (isdigit((unsigned char) host[0]) || !strcmp(host, "localhost") || strchr(host, '.')) {
				if (resolve(host, &ip) == 0) {
					at = i;
					memset(p, 0, sizeof *p);
					snprintf(p->host, sizeof p->host, "%s", host);
					p->ip = ip;
					p->port = colon ? atoi(colon + 1) : 60149;
				}
			}
		}
		if (at < 1)
			continue;
		p->name[0] = 0;
		for (i = 0; i < at; i++) {
			if (i)
				strncat(p->name, " ", sizeof p->name - strlen(p->name) - 1);
			strncat(p->name, words[i], sizeof p->name - strlen(p->name) - 1);
		}
		p->channels = 1;
		p->width = DEFAULT_WIDTH;
		p->height = DEFAULT_HEIGHT;
		for (i = at + 1; i < n; i++) {
			if (sscanf(words[i], "%dx%d", &width, &height) == 2) {
				p->width = width;
				p->height = height;
			} else if (isdigit((unsigned char) words[i][0]))
				p->channels = atoi(words[i]);
			else if (!strcmp(words[i], "asks"))
				p->asks = 1;
		}
		count++;
	}
	fclose(f);
	return count;
}

static void peer_id(const peer_t *p, const char *kind, char *out, size_t size)
{
	unsigned int h = 2166136261u;
	const char *c;
	for (c = p->name; *c; c++)
		h = (h ^ (unsigned char) *c) * 16777619u;
	h ^= p->ip;
	snprintf(out, size, "%s.%08x", kind, h);
}

static void session_ids(JNIEnv *env, const peer_t *p, jobject *sid, jobject *nid, jobject *uid, jobject *addr)
{
	char s[64];
	peer_id(p, "sess", s, sizeof s);
	*sid = xcxid(env, s);
	peer_id(p, "node", s, sizeof s);
	*nid = xcxid(env, s);
	*uid = xcxid(env, p->name);
	*addr = address(env, p->ip, p->port);
}

static void send_field(JNIEnv *env, jobject sid, jobject nid, jobject uid, jobject addr, const char *key, jbyteArray data)
{
	notify(env, "nativeDeamNotifySessionField", "(" XID XID XID ADDR XID "[B)V", sid, nid, uid, addr, xcxid(env, key), data);
}

static jbyteArray bytes(JNIEnv *env, const char *text)
{
	jbyteArray a = (*env)->NewByteArray(env, strlen(text));
	(*env)->SetByteArrayRegion(env, a, 0, strlen(text), (const jbyte *) text);
	return a;
}

static void report_peer(JNIEnv *env, const peer_t *p)
{
	jobject sid, nid, uid, addr;
	char channel[64];
	session_ids(env, p, &sid, &nid, &uid, &addr);
	notify(env, "nativeDeamNotifySessionAdd", "(" XID XID XID ADDR ")V", sid, nid, uid, addr);
	send_field(env, sid, nid, uid, addr, "node.userid.field", object_bytes(env, uid));
	/* a device that shares (outgoing) and views (incoming) */
	send_field(env, sid, nid, uid, addr, "node.binder.direction.field", object_bytes(env, direction(env, 3)));
	send_field(env, sid, nid, uid, addr, "node.status.field", bytes(env, "status.online.value"));
	notify(env, "nativeDeamNotifySessionConfirm", "(" XID XID XID ADDR ")V", sid, nid, uid, addr);
	notify(env, "nativeDeamNotifySessionReady", "(" XID XID XID ADDR ")V", sid, nid, uid, addr);
	if (p->channels > 1) {
		snprintf(channel, sizeof channel, "p2m.bnd.%08X.chnl", p->channels);
		/* source: the channels offered ("p2m.bnd.<count>.chnl"), target: the session */
		notify(env, "nativeDeamNotifyMediaPresent", "(" XID XID XID XID DIR ")V",
			xcxid(env, channel), sid, uid, nid, direction(env, 1));
	}
	if (p->asks && node_id) {
		/* the device asks to watch this node: a bind of this node's first channel by that session */
		notify(env, "nativeDeamNotifyMediaBind", "(" XID XID XID XID DIR ")V",
			xcxid(env, "p2p.bnd.00000000.chnl"), sid, uid, node_id, direction(env, 2));
	}
}

static void remove_peer(JNIEnv *env, const peer_t *p)
{
	jobject sid, nid, uid, addr;
	session_ids(env, p, &sid, &nid, &uid, &addr);
	notify(env, "nativeDeamNotifySessionDelete", "(" XID XID XID ADDR ")V", sid, nid, uid, addr);
}

/* Reads the peers file again: new devices are reported, devices gone are deleted. */
static void sync_peers(JNIEnv *env)
{
	peer_t fresh[MAX_PEERS];
	int n = read_peers(fresh), i, j;
	for (i = 0; i < peer_count; i++) {
		int kept = 0;
		for (j = 0; j < n; j++)
			if (!strcmp(peers[i].name, fresh[j].name) && peers[i].ip == fresh[j].ip)
				kept = 1;
		if (!kept && peers[i].reported)
			remove_peer(env, &peers[i]);
	}
	for (j = 0; j < n; j++) {
		for (i = 0; i < peer_count; i++)
			if (!strcmp(peers[i].name, fresh[j].name) && peers[i].ip == fresh[j].ip)
				fresh[j].reported = peers[i].reported;
		if (!fresh[j].reported) {
			report_peer(env, &fresh[j]);
			fresh[j].reported = 1;
		}
	}
	memcpy(peers, fresh, sizeof(peer_t) * n);
	peer_count = n;
}

static void set_node_state(JNIEnv *env, int state)
{
	node_state = state;
	notify(env, "nativeDeamNotifyNodeState", "(I)V", (jint) state);
}

/* ---- setup ------------------------------------------------------------------------------- */

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_net_dortevo_xctool_XCDeam_##name

static int add_config(JNIEnv *env, jstring key, jint index, const char *text, long long number, int is_text)
{
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	int i;
	config_t *c = NULL;
	pthread_mutex_lock(&lock);
	for (i = 0; i < config_count; i++)
		if (!strcmp(configs[i].key, k) && configs[i].index == index)
			c = &configs[i];
	if (!c && config_count < MAX_ITEMS)
		c = &configs[config_count++];
	if (c) {
		snprintf(c->key, sizeof c->key, "%s", k);
		c->index = index;
		c->is_text = is_text;
		c->number = number;
		snprintf(c->text, sizeof c->text, "%s", text ? text : "");
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, key, k);
	return c ? 0 : -1;
}

static int add_config_text(JNIEnv *env, jstring key, jint index, jstring value)
{
	const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	int r = add_config(env, key, index, v, 0, 1);
	if (v)
		(*env)->ReleaseStringUTFChars(env, value, v);
	return r;
}

NATIVE(jint, nativeDeamResourceAddString)(JNIEnv *env, jobject thiz, jstring key, jint index, jstring value) { return add_config_text(env, key, index, value); }
NATIVE(jint, nativeDeamResourceAddNumber)(JNIEnv *env, jobject thiz, jstring key, jint index, jlong value) { return add_config(env, key, index, NULL, value, 0); }
NATIVE(jint, nativeDeamConfigAddString)(JNIEnv *env, jobject thiz, jstring key, jint index, jstring value) { return add_config_text(env, key, index, value); }
NATIVE(jint, nativeDeamConfigAddNumber32)(JNIEnv *env, jobject thiz, jstring key, jint index, jint value) { return add_config(env, key, index, NULL, value, 0); }
NATIVE(jint, nativeDeamConfigAddNumber64)(JNIEnv *env, jobject thiz, jstring key, jint index, jlong value) { return add_config(env, key, index, NULL, value, 0); }

NATIVE(jint, nativeDeamInit)(JNIEnv *env, jobject thiz, jobject context)
{
	set_ref(env, &deam, thiz);
	inited = 1;
	foreground = 0;
	node_state = 0;
	config_count = field_count = bind_count = peer_count = device_count = 0;
	broadcasting = synchro = 0;
	bytes_video = bytes_audio = frames_video = frames_audio = 0;
	return 0;
}

NATIVE(void, nativeDeamDone)(JNIEnv *env, jobject thiz)
{
	int i;
	inited = foreground = 0;
	for (i = 0; i < 4; i++) {
		set_ref(env, &bcsh[i], NULL);
		set_ref(env, &bcsh_sent[i], NULL);
	}
	set_ref(env, &video_codecs, NULL);
	set_ref(env, &audio_codecs, NULL);
	set_ref(env, &node_id, NULL);
	pthread_mutex_lock(&lock);
	set_ref(env, &deam, NULL);
	pthread_mutex_unlock(&lock);
}

NATIVE(jint, nativeDeamWait)(JNIEnv *env, jobject thiz, jlong usec)
{
	usleep(usec > 100000 ? 100000 : (useconds_t) (usec < 0 ? 0 : usec));
	return 0;
}

NATIVE(jlong, nativeDeamFire)(JNIEnv *env, jobject thiz, jboolean flag) { return inited ? next_op() : 0; }

NATIVE(jlong, nativeDeamBackground)(JNIEnv *env, jobject thiz, jboolean flag)
{
	if (!inited)
		return 0;
	foreground = 0;
	set_node_state(env, NODE_STATE_NOT_READY);
	return next_op();
}

NATIVE(jlong, nativeDeamFreeze)(JNIEnv *env, jobject thiz, jboolean flag) { return inited ? next_op() : 0; }

NATIVE(jint, nativeDeamCodecVideoAdd)(JNIEnv *env, jobject thiz, jobject codecs) { set_ref(env, &video_codecs, codecs); return 0; }
NATIVE(jint, nativeDeamCodecAudioAdd)(JNIEnv *env, jobject thiz, jobject codecs) { set_ref(env, &audio_codecs, codecs); return 0; }
NATIVE(jint, nativeDeamConfigureBegin)(JNIEnv *env, jobject thiz) { field_count = 0; return 0; }
NATIVE(jint, nativeDeamConfigureEnd)(JNIEnv *env, jobject thiz) { return 0; }

static void store_field(JNIEnv *env, jobject key, jbyteArray value)
{
	char k[64];
	int i;
	field_t *f = NULL;
	xcxid_string(env, key, k, sizeof k);
	for (i = 0; i < field_count; i++)
		if (!strcmp(fields[i].key, k))
			f = &fields[i];
	if (!f && field_count < MAX_ITEMS)
		f = &fields[field_count++];
	if (f) {
		snprintf(f->key, sizeof f->key, "%s", k);
		f->length = value ? (*env)->GetArrayLength(env, value) : 0;
	}
}

NATIVE(jint, nativeDeamConfigureField)(JNIEnv *env, jobject thiz, jobject field, jbyteArray buffer) { store_field(env, field, buffer); return 0; }

NATIVE(jlong, nativeDeamStartBroadcast)(JNIEnv *env, jobject thiz, jobject cid, jobject sid);

NATIVE(jlong, nativeDeamForeground)(JNIEnv *env, jobject thiz, jobject params, jboolean force)
{
	jobject p2m;
	char channel[64];
	if (!inited)
		return 0;
	set_ref(env, &node_id, object_field(env, params, "nodeid", XID));
	foreground = 1;
	set_node_state(env, links > 0 ? NODE_STATE_READY : NODE_STATE_NO_TRANSPORT);
	/* a p2m cast method with channels (its type) starts the broadcast to them */
	p2m = object_field(env, params, "p2m", "L" PKG "XCCastMethod;");
	if (p2m && int_field(env, p2m, "type") > 0 && !broadcasting) {
		broadcasting = 1;
		snprintf(channel, sizeof channel, "p2m.bnd.%08X.chnl", int_field(env, p2m, "type"));
		notify(env, "nativeDeamNotifyBroadcastStart", "(" XID XID ")V", xcxid(env, channel), node_id);
	}
	return next_op();
}

/* ---- network and sessions ---------------------------------------------------------------- */

static peer_t *find_peer(unsigned int ip, int port)
{
	int i;
	for (i = 0; i < peer_count; i++)
		if (peers[i].ip == ip && (port == 0 || peers[i].port == port))
			return &peers[i];
	return NULL;
}

NATIVE(jlong, nativeDeamConnect)(JNIEnv *env, jobject thiz, jobject addr)
{
	unsigned int ip = (unsigned int) long_field(env, addr, "ip");
	int port = int_field(env, addr, "port");
	peer_t *p = find_peer(ip, port);
	if (!p) {
		notify(env, "nativeDeamNotifyNodeNotConnected", "(" ADDR ")V", addr);
		return 0;
	}
	if (!p->reported) {
		report_peer(env, p);
		p->reported = 1;
	}
	return next_op();
}

NATIVE(jlong, nativeDeamDisconnect)(JNIEnv *env, jobject thiz, jobject addr)
{
	peer_t *p = find_peer((unsigned int) long_field(env, addr, "ip"), int_field(env, addr, "port"));
	if (!p || !p->reported)
		return 0;
	remove_peer(env, p);
	p->reported = 0;
	return next_op();
}

NATIVE(jobject, nativeDeamSequencerGenereate)(JNIEnv *env, jobject thiz, jobject ssid, jint ssort)
{
	char s[64];
	snprintf(s, sizeof s, "seq.%d.%08llx", ssort, ++seq_counter);
	return xcxid(env, s);
}

NATIVE(void, nativeDeamHistoryClear)(JNIEnv *env, jobject thiz, jobject sid) { }
NATIVE(void, nativeDeamHistoryRequest)(JNIEnv *env, jobject thiz, jobject sid, jint start, jint count) { }
NATIVE(void, nativeDeamMessageSend)(JNIEnv *env, jobject thiz, jobject sid, jstring message) { }

NATIVE(void, nativeDeamNodeFieldChange)(JNIEnv *env, jobject thiz, jobject key, jbyteArray value) { store_field(env, key, value); }

static void iface(JNIEnv *env, jobject network, const char *callback)
{
	notify(env, callback, "(" ADDR ADDR ADDR "I" STR STR ")V",
		object_field(env, network, "address", ADDR), object_field(env, network, "mask", ADDR),
		object_field(env, network, "broadcast", ADDR), int_field(env, network, "flags"),
		object_field(env, network, "name", STR), object_field(env, network, "desc", STR));
}

NATIVE(void, nativeDeamNodeLinkAdd)(JNIEnv *env, jobject thiz, jobject network)
{
	links++;
	iface(env, network, "nativeDeamNotifyNodeIfaceAdd");
	if (foreground)
		set_node_state(env, NODE_STATE_READY);
	sync_peers(env);
}

NATIVE(void, nativeDeamNodeLinkDel)(JNIEnv *env, jobject thiz, jobject network)
{
	int i;
	if (links > 0)
		links--;
	iface(env, network, "nativeDeamNotifyNodeIfaceDel");
	if (links == 0) {
		for (i = 0; i < peer_count; i++)
			if (peers[i].reported)
				remove_peer(env, &peers[i]);
		peer_count = 0;
		if (foreground)
			set_node_state(env, NODE_STATE_NO_TRANSPORT);
	}
}

NATIVE(void, nativeDeamNodeRequestIfaces)(JNIEnv *env, jobject thiz) { }
NATIVE(void, nativeDeamNodeRequestState)(JNIEnv *env, jobject thiz) { if (inited) set_node_state(env, node_state); }
NATIVE(void, nativeDeamNodeResync)(JNIEnv *env, jobject thiz) { if (links > 0) sync_peers(env); }
NATIVE(void, nativeDeamSessionResync)(JNIEnv *env, jobject thiz) { if (links > 0) sync_peers(env); }
NATIVE(void, nativeDeamSessionAddBan)(JNIEnv *env, jobject thiz, jobject sid) { }
NATIVE(void, nativeDeamSessionDeleteBan)(JNIEnv *env, jobject thiz, jobject sid) { }

NATIVE(jlong, nativeDeamStartBroadcast)(JNIEnv *env, jobject thiz, jobject cid, jobject sid)
{
	if (!foreground || broadcasting)
		return 0;
	broadcasting = 1;
	notify(env, "nativeDeamNotifyBroadcastStart", "(" XID XID ")V", cid, sid);
	return next_op();
}

NATIVE(jlong, nativeDeamStopBroadcast)(JNIEnv *env, jobject thiz, jobject cid, jobject sid)
{
	if (!broadcasting)
		return 0;
	broadcasting = 0;
	notify(env, "nativeDeamNotifyBroadcastStop", "(" XID XID ")V", cid, sid);
	return next_op();
}

NATIVE(jlong, nativeDeamStartSynchro)(JNIEnv *env, jobject thiz, jlong time, jlong action, jlong usage)
{
	synchro = 1;
	notify(env, "nativeDeamNotifyChronos", "(ZJ)V", JNI_TRUE, time);
	return next_op();
}

NATIVE(jlong, nativeDeamStopSynchro)(JNIEnv *env, jobject thiz)
{
	if (!synchro)
		return 0;
	synchro = 0;
	notify(env, "nativeDeamNotifyChronos", "(ZJ)V", JNI_FALSE, (jlong) now_ms());
	return next_op();
}

NATIVE(void, nativeDeamTransmitterCancel)(JNIEnv *env, jobject thiz, jobject sid, jobject xid) { }
NATIVE(void, nativeDeamTransmitterOk)(JNIEnv *env, jobject thiz, jobject sid, jobject xid) { }
NATIVE(void, nativeDeamTransmitterSend)(JNIEnv *env, jobject thiz, jobject sid, jstring filename, jlong size, jint chunk,
	jlong offset, jlong start, jlong resent, jboolean corrupt) { }

/* ---- round-trip tests: each value comes back through its callback or as the result -------- */

NATIVE(void, nativeDeamTestJ2NString)(JNIEnv *env, jobject thiz, jstring s, jlong idx) { notify(env, "nativeDeamNotifyTestString", "(" STR "J)V", s, idx); }
NATIVE(void, nativeDeamTestJ2NByteArray)(JNIEnv *env, jobject thiz, jbyteArray b, jlong idx) { notify(env, "nativeDeamNotifyTestByteArray", "([BJ)V", b, idx); }
NATIVE(void, nativeDeamTestJ2NXCXID)(JNIEnv *env, jobject thiz, jobject x, jlong idx) { notify(env, "nativeDeamNotifyTestXCXID", "(" XID "J)V", x, idx); }
NATIVE(void, nativeDeamTestJ2NXCDirection)(JNIEnv *env, jobject thiz, jobject d, jlong idx) { notify(env, "nativeDeamNotifyTestXCDirection", "(" DIR "J)V", d, idx); }
NATIVE(jbyteArray, nativeDeamTestJ2NByteArrayReturn)(JNIEnv *env, jobject thiz, jlong idx)
{
	char s[32];
	snprintf(s, sizeof s, "%lld", (long long) idx);
	return bytes(env, s);
}
NATIVE(jstring, nativeDeamTestJ2NStringReturn)(JNIEnv *env, jobject thiz, jstring s, jlong idx) { return s; }
NATIVE(jobject, nativeDeamTestJ2NXCXIDReturn)(JNIEnv *env, jobject thiz, jobject x, jlong idx) { return x; }
NATIVE(jobject, nativeDeamTestJ2NXCDirectionReturn)(JNIEnv *env, jobject thiz, jobject d, jlong idx) { return d; }
NATIVE(jobject, nativeDeamTestJ2NXCCodecMediaReturn)(JNIEnv *env, jobject thiz, jobject m, jlong idx) { return m; }

/* ---- media ------------------------------------------------------------------------------- */

static int gl_args[6];

NATIVE(void, nativeDeamExtensionGLReadPixels)(JNIEnv *env, jobject thiz, jint x, jint y, jint w, jint h, jint format, jint type)
{
	gl_args[0] = x; gl_args[1] = y; gl_args[2] = w; gl_args[3] = h; gl_args[4] = format; gl_args[5] = type;
}

#define BCSH_SET(name, i) \
	NATIVE(jint, nativeDeamMediaSet##name)(JNIEnv *env, jobject thiz, jobject v) { set_ref(env, &bcsh[i], v); return 0; } \
	NATIVE(jlong, nativeDeamMediaSend##name)(JNIEnv *env, jobject thiz, jobject v) { set_ref(env, &bcsh_sent[i], v); return bind_count > 0 ? next_op() : 0; } \
	NATIVE(jobject, nativeDeamMediaGet##name)(JNIEnv *env, jobject thiz) \
	{ return bcsh[i] ? (*env)->NewLocalRef(env, bcsh[i]) : new_object(env, PKG "XCValue", "()V"); }

BCSH_SET(Brightness, 0)
BCSH_SET(Contrast, 1)
BCSH_SET(Saturation, 2)
BCSH_SET(Hue, 3)

static char entry_device[2][64], source_device[2][64];

NATIVE(void, nativeDeamMediaSetEntryDevice)(JNIEnv *env, jobject thiz, jint category, jobject id) { xcxid_string(env, id, entry_device[category & 1], 64); }
NATIVE(void, nativeDeamMediaSetSourceDevice)(JNIEnv *env, jobject thiz, jint category, jobject id) { xcxid_string(env, id, source_device[category & 1], 64); }
NATIVE(void, nativeDeamMediaCreateVirtualAudioDevice)(JNIEnv *env, jobject thiz, jobject format, jint scope, jint type, jint index, jobject id, jstring name) { virtual_audio++; }
NATIVE(void, nativeDeamMediaCreateVirtualVideoDevice)(JNIEnv *env, jobject thiz, jobject source, jobject overlay, jobject surface, jint scope, jint type, jint index, jobject id, jstring name)
{
	virtual_video++;
	if (device_count < MAX_ITEMS) {
		xcxid_string(env, id, devices[device_count].id, sizeof devices[device_count].id);
		devices[device_count].source = NULL;
		set_ref(env, &devices[device_count].source, source);
		device_count++;
	}
}
NATIVE(void, nativeDeamMediaDestroyVirtualAudioDevice)(JNIEnv *env, jobject thiz, jint type, jobject id) { if (virtual_audio > 0) virtual_audio--; }
static int find_device(JNIEnv *env, jobject id);

NATIVE(void, nativeDeamMediaDestroyVirtualVideoDevice)(JNIEnv *env, jobject thiz, jint type, jobject id)
{
	int i = find_device(env, id);
	if (virtual_video > 0)
		virtual_video--;
	if (i >= 0) {
		set_ref(env, &devices[i].source, NULL);
		devices[i] = devices[--device_count];
	}
}

/* "stream.XXXXXXXX" (scope 0) or "split.stream.XXXXXXXX": type 0 audio, 1 video (bit 30), 2 bit 31 */
static jobject stream_id(JNIEnv *env, int scope, int type, int number)
{
	char s[64];
	unsigned int value = (unsigned int) number | (type == 1 ? 0x40000000u : type == 2 ? 0x80000000u : 0);
	snprintf(s, sizeof s, "%sstream.%08X", scope ? "split." : "", value);
	return xcxid(env, s);
}

/* A bound channel's info (52): its stream's resolution, rates and frame rate, and a time. */
static void channel_info(JNIEnv *env, const bind_t *b, long long time, long long video_rate, long long audio_rate, int fps,
	jobject res, jobject dim)
{
	notify(env, "nativeDeamNotifyMediaChannelInfo", "(" XID XID DIR "JJJ" RES RES RES RES "IIJJ" DIM DIM DIM DIM "II)V",
		b->cidref, b->noderef, b->dirref, (jlong) time, (jlong) video_rate, (jlong) 0,
		res, res, res, res, (jint) fps, (jint) 0, (jlong) audio_rate, (jlong) 0, dim, dim, dim, dim, (jint) 0, (jint) 0);
}

/* Statistics of what was pushed: total (53) and, per channel bound to send, channel info (52). */
static void push_statistics(JNIEnv *env)
{
	long long elapsed = now_ms() - first_push_ms;
	long long seconds = elapsed > 1000 ? elapsed / 1000 : 1;
	long long video_rate = bytes_video * 8 / seconds, audio_rate = bytes_audio * 8 / seconds;
	int fps = (int) (frames_video / seconds);
	jobject dim = new_object(env, PKG "XCAudioDimension", "()V");
	jobject res = new_object(env, PKG "XCVideoResolution", "(IIII)V", reform_w, reform_h, fps, 1);
	int i;
	notify(env, "nativeDeamNotifyMediaTotalInfo", "(" DIM RES "JJJIJ)V", dim, res,
		(jlong) (video_rate + audio_rate), (jlong) (bytes_video + bytes_audio), (jlong) now_ms(), (jint) fps, (jlong) elapsed);
	for (i = 0; i < bind_count; i++)
		if (!binds[i].receives)
			channel_info(env, &binds[i], now_ms(), video_rate, audio_rate, fps, res, dim);
}

NATIVE(jint, nativeDeamMediaAudioPushBuffer)(JNIEnv *env, jobject thiz, jobject id, jobject buffer, jlong length, jobject push, jobject info)
{
	if (!inited || length < 0)
		return -1;
	if (!first_push_ms)
		first_push_ms = now_ms();
	bytes_audio += length;
	frames_audio++;
	push_statistics(env);
	return 0;
}

NATIVE(jint, nativeDeamMediaVideoPushBuffer)(JNIEnv *env, jobject thiz, jobject id, jobject buffer, jlong length, jobject push, jobject info)
{
	if (!inited || length < 0)
		return -1;
	if (!first_push_ms)
		first_push_ms = now_ms();
	bytes_video += length;
	frames_video++;
	push_statistics(env);
	return 0;
}

NATIVE(void, nativeDeamMediaConfigure)(JNIEnv *env, jobject thiz, jobject a, jobject b) { surfaces = (a != NULL) + (b != NULL); }
NATIVE(jint, nativeDeamMediaPreviewStart)(JNIEnv *env, jobject thiz) { notify(env, "nativeDeamNotifyMediaPreviewStart", "()V"); return 0; }
NATIVE(jint, nativeDeamMediaPreviewStop)(JNIEnv *env, jobject thiz) { notify(env, "nativeDeamNotifyMediaPreviewEnd", "()V"); return 0; }

NATIVE(jobject, nativeDeamBuildStreamID)(JNIEnv *env, jobject thiz, jint scope, jint type, jint number)
{
	return stream_id(env, scope, type, number);
}

static int find_bind(JNIEnv *env, jobject cid, jobject node)
{
	char c[64], n[64];
	int i;
	xcxid_string(env, cid, c, sizeof c);
	xcxid_string(env, node, n, sizeof n);
	for (i = 0; i < bind_count; i++)
		if (!strcmp(binds[i].cid, c) && !strcmp(binds[i].node, n))
			return i;
	return -1;
}

/* The flow of a bound channel's streams: 0 when this node sends them (the streamer direction, 2,
 * as when it shares its screen with a viewer that asked), 1 when it receives them (a viewer). */
/* The stream notices name the interfaces of the sink: none for audio; for video BCSH values (1),
 * an aspect ratio to scale to (2) and a reform view (4), all of which this stand-in keeps. */
#define VIDEO_INTERFACES 7

static jint flow(JNIEnv *env, jobject direction)
{
	return int_field(env, direction, "direction") == 2 ? 0 : 1;
}

/* A received channel's info: its stream is the watched device's screen (resref, made at the bind,
 * where the app's classes are found), its rates what arrives (nothing here, so 0), its time the
 * time since the bind. */
static void receive_info(JNIEnv *env, const bind_t *b)
{
	channel_info(env, b, now_ms() - b->since, 0, 0, 0, b->resref, b->dimref);
}

static JavaVM *vm;

/* The engine's own thread: each second it reports the info of every channel bound to receive. */
static void *report_received(void *unused)
{
	JNIEnv *env;
	int i;
	if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) != JNI_OK)
		return NULL;
	for (;;) {
		sleep(1);
		pthread_mutex_lock(&lock);
		if ((*env)->PushLocalFrame(env, 16) == 0) {
			for (i = 0; i < bind_count; i++)
				if (binds[i].receives)
					receive_info(env, &binds[i]);
			(*env)->PopLocalFrame(env, NULL);
		}
		pthread_mutex_unlock(&lock);
	}
	return NULL;
}

/* The device whose session a channel is bound to, if it is one of the peers. */
static peer_t *find_session(const char *sid)
{
	char s[64];
	int i;
	for (i = 0; i < peer_count; i++) {
		peer_id(&peers[i], "sess", s, sizeof s);
		if (!strcmp(s, sid))
			return &peers[i];
	}
	return NULL;
}

NATIVE(jlong, nativeDeamMediaBind)(JNIEnv *env, jobject thiz, jobject cid, jobject node, jobject peer, jobject forward)
{
	bind_t *b;
	peer_t *p;
	pthread_t reporter;
	if (!foreground || bind_count >= MAX_ITEMS || find_bind(env, cid, node) >= 0)
		return 0;
	pthread_mutex_lock(&lock);
	b = &binds[bind_count];
	memset(b, 0, sizeof *b);
	xcxid_string(env, cid, b->cid, sizeof b->cid);
	xcxid_string(env, node, b->node, sizeof b->node);
	xcxid_string(env, peer, b->peer, sizeof b->peer);
	set_ref(env, &b->cidref, cid);
	set_ref(env, &b->noderef, node);
	set_ref(env, &b->peerref, peer);
	set_ref(env, &b->dirref, forward);
	/* a channel of one of the devices, bound to receive: its stream is that device's screen */
	if ((p = find_session(b->node)) && flow(env, forward) == 1) {
		b->receives = 1;
		set_ref(env, &b->resref, new_object(env, PKG "XCVideoResolution", "(IIII)V", p->width, p->height, 0, 1));
		set_ref(env, &b->dimref, new_object(env, PKG "XCAudioDimension", "()V"));
		b->since = now_ms();
	}
	bind_count++;
	pthread_mutex_unlock(&lock);
	if (b->receives && !vm && (*env)->GetJavaVM(env, &vm) == 0 && pthread_create(&reporter, NULL, report_received, NULL) == 0)
		pthread_detach(reporter);
	/* media notices name the channel first and the session second */
	notify(env, "nativeDeamNotifyMediaStreaming", "(" XID XID XID XID DIR STR ")V", cid, node, peer, node_id, forward, (*env)->NewStringUTF(env, b->cid));
	notify(env, "nativeDeamNotifyMediaStreamStart", "(" XID XID "III)V", cid, stream_id(env, 0, 0, 0), flow(env, forward), 0, VIDEO_INTERFACES);
	notify(env, "nativeDeamNotifyMediaStreamStart", "(" XID XID "III)V", cid, stream_id(env, 0, 1, 0), flow(env, forward), 0, VIDEO_INTERFACES);
	if (b->receives)
		receive_info(env, b);
	return next_op();
}

NATIVE(jlong, nativeDeamMediaUnbind)(JNIEnv *env, jobject thiz, jobject cid, jobject node, jobject peer)
{
	int i = find_bind(env, cid, node);
	bind_t *b;
	if (i < 0)
		return 0;
	b = &binds[i];
	notify(env, "nativeDeamNotifyMediaStreamEnd", "(" XID XID "III)V", cid, stream_id(env, 0, 0, 0), flow(env, b->dirref), 0, VIDEO_INTERFACES);
	notify(env, "nativeDeamNotifyMediaStreamEnd", "(" XID XID "III)V", cid, stream_id(env, 0, 1, 0), flow(env, b->dirref), 0, VIDEO_INTERFACES);
	notify(env, "nativeDeamNotifyMediaUnbind", "(" XID XID XID XID DIR ")V", cid, node, peer, node_id, b->dirref);
	pthread_mutex_lock(&lock);
	set_ref(env, &b->cidref, NULL);
	set_ref(env, &b->noderef, NULL);
	set_ref(env, &b->peerref, NULL);
	set_ref(env, &b->dirref, NULL);
	set_ref(env, &b->resref, NULL);
	set_ref(env, &b->dimref, NULL);
	binds[i] = binds[--bind_count];
	pthread_mutex_unlock(&lock);
	return next_op();
}

/* Codecs of one kind (1 encoder, 2 decoder) among those added, after the automatic choice. */
static jobject codec_at(JNIEnv *env, int kind, int index, long *count)
{
	jobjectArray list;
	jint n, i, k = 1;
	jclass codec = cls(env, PKG "XCCodec");
	jfieldID type = (*env)->GetFieldID(env, codec, "type", "I");
	*count = 1;
	if (index == 0)
		return new_object(env, PKG "XCCodecVideo", "(IIIIIILjava/lang/String;Ljava/lang/String;JJL" PKG "XCCodecVideoExtension;L" PKG "XCCodecVideoExtension;L" PKG "XCSize;)V",
			kind, 0, 0, 0x454e4f4e, 0x454e4f4e, -1, (*env)->NewStringUTF(env, ""), (*env)->NewStringUTF(env, ""), (jlong) 0, (jlong) 0,
			new_object(env, PKG "XCCodecVideoExtension", "()V"), new_object(env, PKG "XCCodecVideoExtension", "()V"), new_object(env, PKG "XCSize", "()V"));
	if (!video_codecs)
		return NULL;
	list = (jobjectArray) object_field(env, video_codecs, "videoCodecs", "[L" PKG "XCCodecVideo;");
	n = list ? (*env)->GetArrayLength(env, list) : 0;
	for (i = 0; i < n; i++) {
		jobject c = (*env)->GetObjectArrayElement(env, list, i);
		if ((*env)->GetIntField(env, c, type) == kind) {
			if (k == index)
				return c;
			k++;
		}
	}
	*count = k;
	return NULL;
}

static long codec_count(JNIEnv *env, int kind)
{
	long count;
	codec_at(env, kind, 1 << 30, &count);
	return count;
}

static jobject media(JNIEnv *env, int category, int kind, int index)
{
	long count;
	jobject video = category == 1 ? codec_at(env, kind, index, &count) : NULL;
	jobject m = new_object(env, PKG "XCCodecMedia", "()V");
	if (video) {
		jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, m), "video", "L" PKG "XCCodecVideo;");
		(*env)->SetObjectField(env, m, f, video);
	}
	return m;
}

NATIVE(jobject, nativeDeamMediaGetDecoder)(JNIEnv *env, jobject thiz, jint category, jint index) { return media(env, category, 2, index); }
NATIVE(jobject, nativeDeamMediaGetEncoder)(JNIEnv *env, jobject thiz, jint category, jint index) { return media(env, category, 1, index); }
NATIVE(jlong, nativeDeamMediaGetDecodersCount)(JNIEnv *env, jobject thiz, jint category) { return category == 1 ? codec_count(env, 2) : 0; }
NATIVE(jlong, nativeDeamMediaGetEncodersCount)(JNIEnv *env, jobject thiz, jint category) { return category == 1 ? codec_count(env, 1) : 0; }

NATIVE(jlong, nativeDeamMediaSetReformView)(JNIEnv *env, jobject thiz, jint scope, jobject size)
{
	reform_scope = scope;
	reform_w = int_field(env, size, "width");
	reform_h = int_field(env, size, "height");
	return next_op();
}

NATIVE(jint, nativeDeamMediaSelectDecoder)(JNIEnv *env, jobject thiz, jint category, jint index)
{
	if (index < 0 || index >= codec_count(env, 2))
		return -1;
	decoder_sel[category & 3] = index;
	return 0;
}

NATIVE(jint, nativeDeamMediaSelectEncoder)(JNIEnv *env, jobject thiz, jint category, jint index)
{
	if (index < 0 || index >= codec_count(env, 1))
		return -1;
	encoder_sel[category & 3] = index;
	return 0;
}

/* The resolution a video device offers: the source resolution it was created with. */
static jobject selected_resolution;

static int find_device(JNIEnv *env, jobject id)
{
	char name[64];
	int i;
	xcxid_string(env, id, name, sizeof name);
	for (i = 0; i < device_count; i++)
		if (!strcmp(devices[i].id, name))
			return i;
	return -1;
}

NATIVE(jobject, nativeDeamMediaGetVideoResolution)(JNIEnv *env, jobject thiz, jobject id, jlong index)
{
	int i = find_device(env, id);
	if (i < 0 || index != 0)
		return new_object(env, PKG "XCVideoResolution", "()V");
	return new_object(env, PKG "XCVideoResolution", "(L" PKG "XCVideoResolution;)V", devices[i].source);
}

NATIVE(jlong, nativeDeamMediaGetVideoResolutionCount)(JNIEnv *env, jobject thiz, jobject id) { return find_device(env, id) < 0 ? 0 : 1; }
NATIVE(jint, nativeDeamMediaSelectVideoResolution)(JNIEnv *env, jobject thiz, jobject id, jobject resolution) { set_ref(env, &selected_resolution, resolution); return 0; }
NATIVE(jlong, nativeDeamMediaSetForceAspectRatio)(JNIEnv *env, jobject thiz, jboolean flag) { force_aspect = flag; return next_op(); }

NATIVE(jlong, nativeDeamMediaSetAspectRatio)(JNIEnv *env, jobject thiz, jobject fraction)
{
	aspect_num = int_field(env, fraction, "numerator");
	aspect_den = int_field(env, fraction, "denominator");
	return next_op();
}

NATIVE(jlong, nativeDeamMediaSetBitratePolicy)(JNIEnv *env, jobject thiz, jint policy) { bitrate_policy = policy; return next_op(); }
NATIVE(jlong, nativeDeamMediaSetDelayPreview)(JNIEnv *env, jobject thiz, jint value) { delay_preview = value; return next_op(); }
