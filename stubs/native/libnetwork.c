/*
 * Stand-in for the cloud network library (libnetwork.so) behind
 * com.renvevel.aiproforcloud.networklibrary.LibNetwork; the maker's library is not in the tree.
 * It keeps a queue of jobs run one by one on a worker thread and talks plain HTTP/1.1 to the cloud
 * host on the port given to StartNetwork (80 until then):
 *   StartNetwork  GET  /cloud-ws/user/session.koala                                  -> CallbackLoginStatus
 *   UploadFile    POST /cloud-ws/resource/upload.koala?name=&type=&recordId=  (file) -> CallbackUploadFile,
 *                 CallbackSendFileFinish, or CallbackFailue
 * with "Cookie: JSESSIONID=<token>"; a reply succeeds when it is 200 and holds "success":true.
 * The host name is resolved with java.net.InetAddress.getByName, so the JVM's host settings apply.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <unistd.h>
#include <fcntl.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define HOST "www.dashcam-cloud.example"
#define TIMEOUT_S 30

/* login flags and failure reasons as CallBackInstance reads them */
enum { LOGIN_TIMEOUT = 0, LOGIN_OK = 1, LOGIN_SERVER_ERROR = 4, LOGIN_BAD_PARAM = 5 };
enum { FAIL_TIMEOUT = 0, FAIL_OPEN_FILE = 1, FAIL_CLOSE_FILE = 2, FAIL_CONNECT = 3 };
enum { JOB_START, JOB_UPLOAD };
#define FUNC_UPLOADFILE 1

struct job {
	int kind, type;
	char *file, *record, *token;
	struct job *next;
};

static JavaVM *jvm;
static jobject callback;
static jmethodID mStart, mStop, mUpload, mLogin, mFinish, mFail;
static jclass inetClass;
static jmethodID mGetByName, mHostAddress;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wake = PTHREAD_COND_INITIALIZER;
static struct job *head, *tail;
static char *current;          /* file being uploaded */
static int cancelCurrent;
static int port = 80;
static char *session;

static char *sdup(const char *s) { return strdup(s ? s : ""); }

static char *jdup(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return sdup("");
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = sdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static void freeJob(struct job *j)
{
	free(j->file); free(j->record); free(j->token); free(j);
}

static void push(struct job *j)
{
	pthread_mutex_lock(&lock);
	if (tail) tail->next = j; else head = j;
	tail = j;
	pthread_cond_signal(&wake);
	pthread_mutex_unlock(&lock);
}

/* ---- calls back into Java (worker thread, attached) ---- */

static jobject target(JNIEnv *env)
{
	pthread_mutex_lock(&lock);
	jobject o = callback ? (*env)->NewLocalRef(env, callback) : NULL;
	pthread_mutex_unlock(&lock);
	return o;
}

static void done(JNIEnv *env, jobject o)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, o);
}

static jstring js(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }

static void cbLogin(JNIEnv *env, int flag)
{
	jobject o = target(env);
	if (o) { (*env)->CallVoidMethod(env, o, mLogin, flag); done(env, o); }
}

static void cbStart(JNIEnv *env)
{
	jobject o = target(env);
	if (o) { (*env)->CallVoidMethod(env, o, mStart); done(env, o); }
}

static void cbUpload(JNIEnv *env, struct job *j, const char *name, int progress, const char *resId)
{
	jobject o = target(env);
	if (!o) return;
	jstring n = js(env, name), r = js(env, resId), lon = js(env, ""), lat = js(env, "");
	(*env)->CallVoidMethod(env, o, mUpload, n, j->type, progress, r, lon, lat);
	(*env)->DeleteLocalRef(env, n); (*env)->DeleteLocalRef(env, r);
	(*env)->DeleteLocalRef(env, lon); (*env)->DeleteLocalRef(env, lat);
	done(env, o);
}

static void cbFinish(JNIEnv *env, const char *name)
{
	jobject o = target(env);
	if (!o) return;
	jstring n = js(env, name);
	(*env)->CallVoidMethod(env, o, mFinish, n);
	(*env)->DeleteLocalRef(env, n);
	done(env, o);
}

static void cbFail(JNIEnv *env, int reason, const char *file, const char *detail)
{
	jobject o = target(env);
	if (!o) return;
	jstring f = js(env, file), d = js(env, detail);
	(*env)->CallVoidMethod(env, o, mFail, FUNC_UPLOADFILE, reason, f, d);
	(*env)->DeleteLocalRef(env, f); (*env)->DeleteLocalRef(env, d);
	done(env, o);
}

/* ---- HTTP ---- */

/* Resolves HOST through InetAddress.getByName(HOST).getHostAddress(); 0 on success. */
static int resolve(JNIEnv *env, char *out, size_t size)
{
	jstring h = js(env, HOST);
	jobject addr = (*env)->CallStaticObjectMethod(env, inetClass, mGetByName, h);
	(*env)->DeleteLocalRef(env, h);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	jstring s = (*env)->CallObjectMethod(env, addr, mHostAddress);
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, addr);
	return 0;
}

/* Connected socket to HOST:port, or -1 (reason set). */
static int open_conn(JNIEnv *env, int *reason)
{
	char ip[64];
	struct sockaddr_storage sa;
	socklen_t len;
	memset(&sa, 0, sizeof sa);
	*reason = FAIL_CONNECT;
	if (resolve(env, ip, sizeof ip) != 0)
		return -1;
	if (strchr(ip, ':')) {
		struct sockaddr_in6 *a = (struct sockaddr_in6 *)&sa;
		a->sin6_family = AF_INET6; a->sin6_port = htons(port);
		inet_pton(AF_INET6, ip, &a->sin6_addr); len = sizeof *a;
	} else {
		struct sockaddr_in *a = (struct sockaddr_in *)&sa;
		a->sin_family = AF_INET; a->sin_port = htons(port);
		inet_pton(AF_INET, ip, &a->sin_addr); len = sizeof *a;
	}
	int fd = socket(sa.ss_family, SOCK_STREAM, 0);
	if (fd < 0)
		return -1;
	struct timeval tv = { TIMEOUT_S, 0 };
	setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
	if (connect(fd, (struct sockaddr *)&sa, len) != 0) {
		if (errno == EINPROGRESS || errno == ETIMEDOUT || errno == EAGAIN)
			*reason = FAIL_TIMEOUT;
		close(fd);
		return -1;
	}
	return fd;
}

static int send_all(int fd, const char *p, size_t n)
{
	while (n > 0) {
		ssize_t w = send(fd, p, n, MSG_NOSIGNAL);
		if (w <= 0)
			return -1;
		p += w; n -= w;
	}
	return 0;
}

static void url_encode(char *out, size_t size, const char *s)
{
	size_t o = 0;
	for (; *s && o + 4 < size; s++) {
		unsigned char c = *s;
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || strchr("-_.~", c))
			out[o++] = c;
		else
			o += sprintf(out + o, "%%%02X", c);
	}
	out[o] = 0;
}

static int send_head(int fd, const char *method, const char *path, const char *token, long length)
{
	char h[4096];
	char host[128];
	if (port == 80) snprintf(host, sizeof host, "%s", HOST);
	else snprintf(host, sizeof host, "%s:%d", HOST, port);
	int n = snprintf(h, sizeof h, "%s %s HTTP/1.1\r\nHost: %s\r\nCookie: JSESSIONID=%s\r\n"
			"Content-Type: application/octet-stream\r\nContent-Length: %ld\r\nConnection: close\r\n\r\n",
			method, path, host, token, length);
	return send_all(fd, h, n);
}

/* Reads the reply until the server closes; returns 1 when it is 200 with "success":true, 0 when
 * not, -1 on a read error (reason set). The status line goes to status, the "data" value to resId. */
static int read_reply(int fd, char *status, size_t ssize, char *resId, size_t rsize, int *reason)
{
	static const size_t cap = 65536;
	char *buf = malloc(cap + 1);
	size_t n = 0;
	ssize_t r;
	while (n < cap && (r = recv(fd, buf + n, cap - n, 0)) > 0)
		n += r;
	if (n == 0) {
		*reason = (errno == EAGAIN || errno == EWOULDBLOCK) ? FAIL_TIMEOUT : FAIL_CONNECT;
		free(buf);
		return -1;
	}
	buf[n] = 0;
	size_t line = strcspn(buf, "\r\n");
	snprintf(status, ssize, "%.*s", (int)line, buf);
	char *body = strstr(buf, "\r\n\r\n");
	body = body ? body + 4 : buf + n;
	int ok = strncmp(buf, "HTTP/1.", 7) == 0 && strncmp(buf + 8, " 200", 4) == 0;
	char *s = strstr(body, "\"success\"");
	if (s) {
		s += 9;
		while (*s == ' ' || *s == ':') s++;
	}
	ok = ok && s && strncmp(s, "true", 4) == 0;
	resId[0] = 0;
	char *d = strstr(body, "\"data\"");
	if (d) {
		d += 6;
		while (*d == ' ' || *d == ':') d++;
		if (*d == '"') {
			d++;
			snprintf(resId, rsize, "%.*s", (int)strcspn(d, "\""), d);
		} else if (strncmp(d, "null", 4) != 0) {
			snprintf(resId, rsize, "%.*s", (int)strcspn(d, ",} \r\n"), d);
		}
	}
	free(buf);
	return ok;
}

static const char *base_name(const char *path)
{
	const char *s = strrchr(path, '/');
	return s ? s + 1 : path;
}

static void run_start(JNIEnv *env, struct job *j)
{
	cbStart(env);
	if (!*j->file || !*j->token) {
		cbLogin(env, LOGIN_BAD_PARAM);
		return;
	}
	int reason;
	int fd = open_conn(env, &reason);
	if (fd < 0) {
		cbLogin(env, LOGIN_TIMEOUT);
		return;
	}
	char status[256], data[256];
	int ok = -1;
	if (send_head(fd, "GET", "/cloud-ws/user/session.koala", j->token, 0) == 0)
		ok = read_reply(fd, status, sizeof status, data, sizeof data, &reason);
	close(fd);
	cbLogin(env, ok == 1 ? LOGIN_OK : ok == 0 ? LOGIN_SERVER_ERROR : LOGIN_TIMEOUT);
}

static void run_upload(JNIEnv *env, struct job *j)
{
	const char *name = base_name(j->file);
	int file = open(j->file, O_RDONLY);
	struct stat st;
	if (file < 0 || fstat(file, &st) != 0) {
		if (file >= 0) close(file);
		cbFail(env, FAIL_OPEN_FILE, j->file, strerror(errno));
		return;
	}
	int reason;
	int fd = open_conn(env, &reason);
	if (fd < 0) {
		close(file);
		cbFail(env, reason, j->file, "connect");
		return;
	}
	char ename[1024], erecord[512], path[2048];
	url_encode(ename, sizeof ename, name);
	url_encode(erecord, sizeof erecord, j->record);
	snprintf(path, sizeof path, "/cloud-ws/resource/upload.koala?name=%s&type=%d&recordId=%s", ename, j->type, erecord);
	int err = send_head(fd, "POST", path, j->token, (long)st.st_size);
	char buf[16384];
	long sent = 0;
	int last = -1, cancelled = 0;
	ssize_t r;
	while (!err && (r = read(file, buf, sizeof buf)) > 0) {
		pthread_mutex_lock(&lock);
		cancelled = cancelCurrent;
		pthread_mutex_unlock(&lock);
		if (cancelled)
			break;
		err = send_all(fd, buf, r);
		sent += r;
		int progress = (int)(sent * 99 / (st.st_size ? st.st_size : 1));
		if (!err && progress != last) {
			cbUpload(env, j, name, progress, "");
			last = progress;
		}
	}
	int closeErr = close(file);
	if (cancelled) {
		close(fd);
		return;
	}
	char status[256], resId[256];
	reason = FAIL_CONNECT;
	int ok = err ? -1 : read_reply(fd, status, sizeof status, resId, sizeof resId, &reason);
	close(fd);
	if (ok == 1 && closeErr != 0)
		cbFail(env, FAIL_CLOSE_FILE, j->file, strerror(errno));
	else if (ok == 1) {
		cbUpload(env, j, name, 100, resId);
		cbFinish(env, j->file);
	} else
		cbFail(env, err ? (errno == EAGAIN ? FAIL_TIMEOUT : FAIL_CONNECT) : reason, j->file, ok == 0 ? status : "no reply");
}

static void *worker(void *arg)
{
	JNIEnv *env;
	(void)arg;
	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL);
	for (;;) {
		pthread_mutex_lock(&lock);
		while (!head)
			pthread_cond_wait(&wake, &lock);
		struct job *j = head;
		head = j->next;
		if (!head) tail = NULL;
		if (j->kind == JOB_UPLOAD) {
			current = j->file;
			cancelCurrent = 0;
		}
		pthread_mutex_unlock(&lock);
		if (j->kind == JOB_START) run_start(env, j);
		else run_upload(env, j);
		(*env)->ExceptionClear(env);
		pthread_mutex_lock(&lock);
		current = NULL;
		pthread_mutex_unlock(&lock);
		freeJob(j);
	}
	return NULL;
}

/* ---- LibNetwork natives ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)reserved;
	jvm = vm;
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_native_1init(JNIEnv *env, jclass cls)
{
	(void)cls;
	jclass c = (*env)->FindClass(env, "java/net/InetAddress");
	inetClass = (*env)->NewGlobalRef(env, c);
	mGetByName = (*env)->GetStaticMethodID(env, c, "getByName", "(Ljava/lang/String;)Ljava/net/InetAddress;");
	mHostAddress = (*env)->GetMethodID(env, c, "getHostAddress", "()Ljava/lang/String;");
	pthread_t t;
	pthread_create(&t, NULL, worker, NULL);
	pthread_detach(t);
}

JNIEXPORT void JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_setCallbackObject(JNIEnv *env, jobject self, jobject obj)
{
	(void)self;
	jobject ref = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
	if (obj) {
		jclass c = (*env)->GetObjectClass(env, obj);
		mStart = (*env)->GetMethodID(env, c, "CallbackStartNetwork", "()V");
		mStop = (*env)->GetMethodID(env, c, "CallbackStopNetwork", "()V");
		mUpload = (*env)->GetMethodID(env, c, "CallbackUploadFile",
				"(Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
		mLogin = (*env)->GetMethodID(env, c, "CallbackLoginStatus", "(I)V");
		mFinish = (*env)->GetMethodID(env, c, "CallbackSendFileFinish", "(Ljava/lang/String;)V");
		mFail = (*env)->GetMethodID(env, c, "CallbackFailue", "(IILjava/lang/String;Ljava/lang/String;)V");
	}
	pthread_mutex_lock(&lock);
	jobject old = callback;
	callback = ref;
	pthread_mutex_unlock(&lock);
	if (old)
		(*env)->DeleteGlobalRef(env, old);
}

static struct job *newJob(int kind)
{
	struct job *j = calloc(1, sizeof *j);
	j->kind = kind;
	return j;
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_StartNetwork(JNIEnv *env, jobject self,
		jstring strDeviceID, jstring strToken, jshort nPort)
{
	(void)self;
	struct job *j = newJob(JOB_START);
	j->file = jdup(env, strDeviceID);
	j->token = jdup(env, strToken);
	pthread_mutex_lock(&lock);
	free(session);
	session = sdup(j->token);
	port = nPort > 0 ? nPort : 80;
	pthread_mutex_unlock(&lock);
	push(j);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_StopNetwork(JNIEnv *env, jobject self)
{
	(void)self;
	pthread_mutex_lock(&lock);
	free(session);
	session = NULL;
	jobject o = callback ? (*env)->NewLocalRef(env, callback) : NULL;
	pthread_mutex_unlock(&lock);
	if (o)
		(*env)->CallVoidMethod(env, o, mStop);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_UploadFile(JNIEnv *env, jobject self,
		jstring pszFileName, jstring strRecordID, jstring strTokenID, jint nResourceType)
{
	(void)self;
	struct job *j = newJob(JOB_UPLOAD);
	j->file = jdup(env, pszFileName);
	j->record = jdup(env, strRecordID);
	j->token = jdup(env, strTokenID);
	j->type = nResourceType;
	pthread_mutex_lock(&lock);
	if (!*j->token) {                 /* no token of its own: the session from StartNetwork */
		free(j->token);
		j->token = sdup(session);
	}
	pthread_mutex_unlock(&lock);
	push(j);
	return 0;
}

/* Drops every queued upload and stops the one being sent; returns how many were dropped. */
JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_CancleUpload(JNIEnv *env, jobject self)
{
	(void)env; (void)self;
	int n = 0;
	pthread_mutex_lock(&lock);
	struct job **p = &head, *keep = NULL;
	while (*p) {
		struct job *j = *p;
		if (j->kind == JOB_UPLOAD) {
			*p = j->next;
			freeJob(j);
			n++;
		} else {
			keep = j;
			p = &j->next;
		}
	}
	tail = keep;
	if (current && !cancelCurrent) {
		cancelCurrent = 1;
		n++;
	}
	pthread_mutex_unlock(&lock);
	return n;
}

/* Stops the file being sent when its path or name matches (any file for ""); 1 when stopped. */
JNIEXPORT jint JNICALL Java_com_renvevel_aiproforcloud_networklibrary_LibNetwork_CancleCurrentFile(JNIEnv *env, jobject self,
		jstring pszFileName)
{
	(void)self;
	char *name = jdup(env, pszFileName);
	int n = 0;
	pthread_mutex_lock(&lock);
	if (current && !cancelCurrent && (!*name || !strcmp(name, current) || !strcmp(name, base_name(current)))) {
		cancelCurrent = 1;
		n = 1;
	}
	pthread_mutex_unlock(&lock);
	free(name);
	return n;
}
